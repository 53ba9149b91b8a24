/*
 * Stores, finds and removes rows of the SQLite table account_info through Room, copying each row
 * to an AccountInfo and back field by field. Three adapters built in the constructor hold the
 * insert, delete and update statements, and every write reuses them. Each write method wraps its
 * adapter call in a transaction on the one RoomDatabase. Each read acquires a pooled query, reads
 * columns by name from a cursor, and closes the cursor and releases the query in a finally block.
 * Single-row reads return null when nothing matches, and list reads return an empty list.
 */
package com.tortatix.pwrdsdk_lib.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AccountDaoImpl implements AccountDao {
  /**
   * Database passed in by the caller and shared by every method: writes begin and end their
   * transactions on it, and reads run their queries through it.
   */
  private final RoomDatabase __database;

  /**
   * Raw type, which is why the class suppresses unchecked warnings; it is built as an AccountInfo
   * adapter in the constructor and used by insert and insertAll.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAccountInfo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAccountInfo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAccountInfo;

  public AccountDaoImpl(RoomDatabase __db) {
    this.__database = __db;
    // Upsert statement: with OR REPLACE, a new row that clashes on the key or on any unique
    // constraint deletes the old row instead of failing, so inserting an AccountInfo whose id is
    // already stored overwrites that row.
    this.__insertionAdapterOfAccountInfo = new EntityInsertionAdapter<AccountInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is written with a NULL
        // id rather than 0; any other id, e.g. 7, is written as given.
        return "INSERT OR REPLACE INTO `account_info`(`id`,`uid`,`token`,`avatar`,`name`,`type`,`createTime`,`lastLoginTime`,`loginCount`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
        // Parameter numbers follow the column list in the query above, from 1 for id to 9 for
        // loginCount; reordering either side would put values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // String fields need an explicit bindNull because bindString rejects null; the remaining
        // fields are bound with bindLong and have no null check.
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getCreateTime());
        stmt.bindLong(8, value.getLastLoginTime());
        stmt.bindLong(9, value.getLoginCount());
      }
    };
    this.__deletionAdapterOfAccountInfo = new EntityDeletionOrUpdateAdapter<AccountInfo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone and the entity's other fields are ignored, so an entity
        // whose id matches no row deletes nothing.
        return "DELETE FROM `account_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfAccountInfo = new EntityDeletionOrUpdateAdapter<AccountInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement with an exception instead of
        // replacing rows, unlike the insert statement.
        return "UPDATE OR ABORT `account_info` SET `id` = ?,`uid` = ?,`token` = ?,`avatar` = ?,`name` = ?,`type` = ?,`createTime` = ?,`lastLoginTime` = ?,`loginCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AccountInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getUid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUid());
        }
        if (value.getToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getToken());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAvatar());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        stmt.bindLong(6, value.getType());
        stmt.bindLong(7, value.getCreateTime());
        stmt.bindLong(8, value.getLastLoginTime());
        stmt.bindLong(9, value.getLoginCount());
        // Parameter 10 is the WHERE key, and parameter 1 sets id to the same value, so the row
        // keeps its key; an entity whose id is not stored updates no row.
        stmt.bindLong(10, value.getId());
      }
    };
  }

  @Override
  public Long insert(final AccountInfo accountInfo) {
    // Transaction pattern shared by the write methods: setTransactionSuccessful is reached only if
    // the adapter call returned, and endTransaction in finally then commits, or rolls back if the
    // call threw.
    __database.beginTransaction();
    try {
      // Returns the row id SQLite reports for the row just written.
      Long _result = __insertionAdapterOfAccountInfo.insertAndReturnId(accountInfo);
      __database.setTransactionSuccessful();
      return _result;
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public int delete(final AccountInfo accountInfo) {
    int _total = 0;
    __database.beginTransaction();
    try {
      // handle returns how many rows the statement changed, which is 0 when no row has that id.
      _total +=__deletionAdapterOfAccountInfo.handle(accountInfo);
      __database.setTransactionSuccessful();
      return _total;
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public int update(final AccountInfo accountInfo) {
    int _total = 0;
    __database.beginTransaction();
    try {
      // Count of updated rows; a result of 0 means no row has this entity's id.
      _total +=__updateAdapterOfAccountInfo.handle(accountInfo);
      __database.setTransactionSuccessful();
      return _total;
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public AccountInfo findByUid(final String uid) {
    final String _sql = "SELECT * FROM account_info WHERE uid = ?";
    // Takes a pooled query with one argument slot; release in the finally block hands it back, and
    // it must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uid binds SQL NULL, and uid = NULL is never true in SQL, so a null argument always
    // finds no row and the method returns null.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    final Cursor _cursor = __database.query(_statement);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter; a missing
      // column throws IllegalArgumentException here.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final AccountInfo _result;
      // Only the first row is read; the query has no ORDER BY, so if several rows share a uid, the
      // row returned is whichever SQLite yields first.
      if(_cursor.moveToFirst()) {
        _result = new AccountInfo();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setUid(_cursor.getString(_cursorIndexOfUid));
        _result.setToken(_cursor.getString(_cursorIndexOfToken));
        _result.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _result.setLastLoginTime(_cursor.getLong(_cursorIndexOfLastLoginTime));
        _result.setLoginCount(_cursor.getInt(_cursorIndexOfLoginCount));
      } else {
        // With no match, callers get null rather than an exception and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both steps run even when
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AccountInfo> getAllOrderByLastLoginTime() {
    // DESC puts the largest lastLoginTime first, e.g. 300, 100, 50; rows with equal times come in
    // no set order.
    final String _sql = "SELECT * FROM account_info Order By lastLoginTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      // The list is sized to the row count up front; an empty table gives an empty list, never
      // null.
      final List<AccountInfo> _result = new ArrayList<AccountInfo>(_cursor.getCount());
      // A new cursor sits before the first row, so the first moveToNext lands on row one, and the
      // loop ends when moveToNext returns false.
      while(_cursor.moveToNext()) {
        final AccountInfo _item;
        _item = new AccountInfo();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setUid(_cursor.getString(_cursorIndexOfUid));
        _item.setToken(_cursor.getString(_cursorIndexOfToken));
        _item.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setLastLoginTime(_cursor.getLong(_cursorIndexOfLastLoginTime));
        _item.setLoginCount(_cursor.getInt(_cursorIndexOfLoginCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AccountInfo> getAllOrderByLoginCount() {
    // Most-used accounts come first, e.g. loginCount 9, 4, 1; each row is mapped the same way as
    // in the other list reads.
    final String _sql = "SELECT * FROM account_info Order By loginCount DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final List<AccountInfo> _result = new ArrayList<AccountInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountInfo _item;
        _item = new AccountInfo();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setUid(_cursor.getString(_cursorIndexOfUid));
        _item.setToken(_cursor.getString(_cursorIndexOfToken));
        _item.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setLastLoginTime(_cursor.getLong(_cursorIndexOfLastLoginTime));
        _item.setLoginCount(_cursor.getInt(_cursorIndexOfLoginCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public AccountInfo getEarliestLoginAccount() {
    // Ascending order with only the first row read gives the smallest lastLoginTime: stored times
    // 300, 50 and 100 return the row with 50. An empty table returns null.
    final String _sql = "SELECT * FROM account_info Order By lastLoginTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final AccountInfo _result;
      if(_cursor.moveToFirst()) {
        _result = new AccountInfo();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setUid(_cursor.getString(_cursorIndexOfUid));
        _result.setToken(_cursor.getString(_cursorIndexOfToken));
        _result.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _result.setLastLoginTime(_cursor.getLong(_cursorIndexOfLastLoginTime));
        _result.setLoginCount(_cursor.getInt(_cursorIndexOfLoginCount));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long[] insertAll(final List<AccountInfo> list) {
    __database.beginTransaction();
    try {
      // All entities are written in one transaction, so a failure partway stores none of them; the
      // returned ids follow the list order. Because the statement is INSERT OR REPLACE, two
      // entries with the same nonzero id leave only the later one.
      Long[] _result = __insertionAdapterOfAccountInfo.insertAndReturnIdsArrayBox(list);
      __database.setTransactionSuccessful();
      return _result;
    } finally {
      __database.endTransaction();
    }
  }

  @Override
  public List<AccountInfo> getAll() {
    // No ORDER BY, so rows come in whatever order SQLite returns; AccountManager checks the size
    // of this list to keep at most five stored accounts.
    final String _sql = "SELECT * FROM account_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final List<AccountInfo> _result = new ArrayList<AccountInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountInfo _item;
        _item = new AccountInfo();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setUid(_cursor.getString(_cursorIndexOfUid));
        _item.setToken(_cursor.getString(_cursorIndexOfToken));
        _item.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setLastLoginTime(_cursor.getLong(_cursorIndexOfLastLoginTime));
        _item.setLoginCount(_cursor.getInt(_cursorIndexOfLoginCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AccountInfo> getAccountsOfTypeZero() {
    // The type value 0 is fixed in the SQL text, so this query binds nothing and acquires its
    // statement with zero argument slots.
    final String _sql = "SELECT * FROM account_info WHERE type = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfLastLoginTime = _cursor.getColumnIndexOrThrow("lastLoginTime");
      final int _cursorIndexOfLoginCount = _cursor.getColumnIndexOrThrow("loginCount");
      final List<AccountInfo> _result = new ArrayList<AccountInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AccountInfo _item;
        _item = new AccountInfo();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setUid(_cursor.getString(_cursorIndexOfUid));
        _item.setToken(_cursor.getString(_cursorIndexOfToken));
        _item.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setLastLoginTime(_cursor.getLong(_cursorIndexOfLastLoginTime));
        _item.setLoginCount(_cursor.getInt(_cursorIndexOfLoginCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
