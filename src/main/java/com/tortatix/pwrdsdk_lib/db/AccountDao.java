/*
 * Declares the Room operations on account_info: replace-on-conflict inserts, key-matched updates
 * and deletes, and reads sorted by login count or last login time.
 */
package com.tortatix.pwrdsdk_lib.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface AccountDao {
    /**
     * A row whose primary key already exists is replaced, and the returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long insert(AccountInfo info);
    
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Long[] insertAll(List<AccountInfo> infoList);

    @Update
    int update(AccountInfo info);

    @Delete
    int delete(AccountInfo info);

    @Query("SELECT * FROM account_info")
    List<AccountInfo> getAll();

    @Query("SELECT * FROM account_info Order By loginCount DESC")
    List<AccountInfo> getAllOrderByLoginCount();

    @Query("SELECT * FROM account_info Order By lastLoginTime DESC")
    List<AccountInfo> getAllOrderByLastLoginTime();
    
    @Query("SELECT * FROM account_info WHERE uid = :uid")
    AccountInfo findByUid(final String uid);

    /**
     * Ascending order with a single-object return gives the account with the smallest
     * lastLoginTime, or null when the table is empty.
     */
    @Query("SELECT * FROM account_info Order By lastLoginTime")
    AccountInfo getEarliestLoginAccount();

    @Query("SELECT * FROM account_info WHERE type = 0")
    List<AccountInfo> getAccountsOfTypeZero();
}
