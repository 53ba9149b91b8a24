package com.tortatix.pwrdsdk_lib.db;

import androidx.room.Room;

import com.tortatix.pwrdsdk_base.AppContext;
import com.tortatix.pwrdsdk_base.crypto.TokenCipher;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.bean.TokenList;
import com.tortatix.pwrdsdk_lib.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Account manager
 * Manage the accounts and tokens in the local database.
 * First you need to call init() to initialize this account manager before you use it.
 */
public class AccountManager {
    /**
     * The singleton instance of this account manager
     */
    private static volatile AccountManager instance = null;

    /**
     * The Room database instance
     */
    private SdkDataBase database;

    /**
     * Database name
     */
    private final String dbName = "pwrd_account.db";
    /**
     * The AccountDao instance of this account manager
     */
    private AccountDao dao;

    /**
     * the earliest logged-in account, filled in by getOldestAccount()
     */
    AccountInfo currentAccount;

    /**
     * Process-wide state. init() must run before any other method, or dao is still null.
     */
    public AccountManager(){}

    /**
     * get singleton of this account manager
     * @return the singleton instance of this account manager
     */
    public static AccountManager getInstance(){
        // Double-checked locking. The volatile field ensures no thread sees a partly built
        // instance.
        if (instance == null) {
            synchronized (AccountManager.class){
                if (instance == null){
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * find the most recent used account
     * @param accounts the accounts in the database
     * @return the most recent used account
     */
    public AccountInfo getMostRecentAccount(List<AccountInfo> accounts){

        // This sorts the caller's list in place. The list must not be empty, or get(0) throws.
        sortByLastLogin(accounts);//sort the accounts by last logined date
        return accounts.get(0);//return the most recent used account
    }

    /**
     * save login account to local database when log in successfully
     * @param lb login bean
     */
    public void saveLoginAccount(LoginBean lb){
        // A null username or avatar is stored as "", never as NULL.
        final AccountInfo account = new AccountInfo();
        account.setUid(lb.getUid());
        account.setToken(lb.getToken());
        account.setName(lb.getUsername() == null ? "" : lb.getUsername());
        account.setAvatar(lb.getAvatar() == null ? "" : lb.getAvatar());
        account.setType(lb.getLoginType());
        account.setLastLoginTime(TimeUtil.currentSeconds());
        account.setCreateTime(lb.getCreateTime());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread each call. An existing uid updates its row, keeping the id
                // and adding 1 to loginCount. A new uid is inserted with loginCount 1.
                AccountInfo acc = dao.findByUid(account.getUid());
                if(acc != null){
                    account.setId(acc.getId());
                    account.setLoginCount(acc.getLoginCount() + 1);
                    // The token is encrypted just before it is written, so the database only ever
                    // holds encrypted tokens from this path.
                    account.setToken(TokenCipher.encrypt(account.getToken()));
                    dao.update(account);
                }else{
                    // At most 5 accounts are kept. When a 6th uid arrives, the account with the
                    // oldest lastLoginTime is removed first.
                    if (dao.getAll().size() >= 5) {
                        dao.delete(dao.getEarliestLoginAccount());
                    }
                    account.setLoginCount(1);
                    account.setToken(TokenCipher.encrypt(account.getToken()));
                    dao.insert(account);
                }
            }
        }).start();
    }

    /**
     * import tokens from out
     * @param tkl the tokens to import
     */
    public void importTokens(final TokenList tkl){

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AccountInfo> accounts = new ArrayList<>();
                // Each imported token becomes a row whose uid is the decimal string of the numeric
                // uid. The id is left at its default, and createTime is not set here.
                for(TokenList.Token token : tkl.getTokens()){
                    AccountInfo account = new AccountInfo();
                    account.setUid(Integer.toString(token.getUid()));
                    account.setToken(TokenCipher.encrypt(token.getToken()));
                    account.setName(token.getUsername() == null ? "" : token.getUsername());
                    account.setAvatar(token.getAvatar() == null ? "" : token.getAvatar());
                    account.setLastLoginTime(token.getLastLoginTime());
                    account.setLoginCount(token.getLoginCount());
                    account.setType(token.getLoginType());
                    accounts.add(account);
                }
                // All imported rows are written in one transaction through insert-or-replace.
                dao.insertAll(accounts);
            }
        }).start();
    }

    /**
     * delete a account in the local database
     * @param account the account to be deleted
     */
    public void deleteAccount(final AccountInfo account){
        new Thread(new Runnable() {
            @Override
            public void run() {
                dao.delete(account);
            }
        }).start();
    }


    /**
     * load the accounts in the data base sorted by login count
     * @param observer the observer
     */
    public void loadAccountsByLoginCount(Observer<List<AccountInfo>> observer){
        // The DAO read and the token decryption run on the io scheduler. The observer receives the
        // list on the Android main thread.
        Observable.create(new ObservableOnSubscribe<List<AccountInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AccountInfo>> emitter) throws Exception {
                List<AccountInfo> accounts = dao.getAllOrderByLoginCount();
                for(AccountInfo acc : accounts){
                    // Tokens are decrypted in the returned objects only, not in the stored rows.
                    acc.setToken(TokenCipher.decrypt(acc.getToken()));
                }
                emitter.onNext(accounts);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public void deleteAccountByUid(final String uid){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Does nothing if no account has this uid.
                AccountInfo account = dao.findByUid(uid);
                if (account != null) {
                    dao.delete(account);
                }
            }
        }).start();
    }

    /**
     * Initialize the account manager
     */
    public void init(){
        // Uses the application context so the database does not hold an activity.
        database = Room.databaseBuilder(AppContext.getContext().getApplicationContext(),
                SdkDataBase.class, dbName).build();
        dao = database.accountDao();
    }

    public void updateAccount(final LoginBean bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only an existing uid is refreshed, and loginCount is left unchanged. An unknown
                // uid is ignored.
                AccountInfo ai = dao.findByUid(bean.getUid());
                if (ai == null) {
                    return;
                }
                ai.setUid(bean.getUid());
                ai.setToken(TokenCipher.encrypt(bean.getToken()));
                ai.setName(bean.getUsername() == null ? "" : bean.getUsername());
                ai.setAvatar(bean.getAvatar() == null ? "" : bean.getAvatar());
                ai.setType(bean.getLoginType());
                ai.setLastLoginTime(TimeUtil.currentSeconds());
                ai.setCreateTime(bean.getCreateTime());
                dao.update(ai);
            }
        }).start();
    }

    /**
     * load the accounts in the data base sorted by last login date
     * @param observer the observer
     */
    public void loadAccountsByLastLogin(Observer<List<AccountInfo>> observer){
        Observable.create(new ObservableOnSubscribe<List<AccountInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AccountInfo>> emitter) throws Exception {
                List<AccountInfo> accounts = dao.getAllOrderByLastLoginTime();
                for(AccountInfo acc : accounts){
                    acc.setToken(TokenCipher.decrypt(acc.getToken()));
                }
                emitter.onNext(accounts);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public void sortByLastLogin(List<AccountInfo> accounts){
        Collections.sort(accounts, new Comparator<AccountInfo>() {

            public int compareAccounts(AccountInfo account1,AccountInfo account2){
                if (account1.getLastLoginTime() > account2.getLastLoginTime())
                    return -1;
                else if (account1.getLastLoginTime() < account2.getLastLoginTime())
                    return 1;
                else
                    return 0;
            }

            @Override
            public int compare(AccountInfo account1, AccountInfo account2) {
                return compareAccounts(account1,account2);
            }
        });
    }

    /**
     * delete all the accounts whose type is 0
     */
    public void deleteGuestAccounts(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<AccountInfo> accounts = dao.getAccountsOfTypeZero();
                // Each deletion runs in its own transaction, so a failure partway through leaves
                // the earlier deletions in place.
                for(int i = 0; i < accounts.size(); i++) {
                    dao.delete(accounts.get(i));
                }
            }
        }).start();
    }

    /**
     * Looks up the earliest logged-in account on a background thread once 5 or more
     * accounts are stored.
     * @return the account found by an earlier lookup, or null if none was found yet
     */
    public  AccountInfo getOldestAccount(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (dao.getAll().size() >= 5) {
                    currentAccount = dao.getEarliestLoginAccount();
                }
            }
        }).start();
        return currentAccount;
    }
}
