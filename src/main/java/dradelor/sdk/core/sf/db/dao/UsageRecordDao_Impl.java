/*
 * Moves UsageRecord objects to and from usage_history rows through Room. The constructor builds an
 * insertion adapter and a deletion adapter once; each binds a record's fields to a prepared
 * statement, and the two write methods run them inside one transaction on the shared RoomDatabase.
 * The read methods bind their arguments to a pooled RoomSQLiteQuery, copy cursor rows into new
 * UsageRecord objects, and close the cursor and release the query in finally whether or not
 * reading succeeds.
 */
package dradelor.sdk.core.sf.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import dradelor.sdk.core.sf.db.entity.UsageRecord;

import java.util.ArrayList;
import java.util.List;

public class UsageRecordDao_Impl implements UsageRecordDao {
  /**
   * The database passed in by UsageDataBase; every statement and transaction in this class goes
   * through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UsageRecord> __insertionAdapterOfUsageRecord;

  private final EntityDeletionOrUpdateAdapter<UsageRecord> __deletionAdapterOfUsageRecord;

  public UsageRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUsageRecord = new EntityInsertionAdapter<UsageRecord>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE keyed on the pkgName primary key makes insertion an upsert. A record
        // whose package already has a row replaces that whole row, including usageCount and
        // lastUsageTime.
        return "INSERT OR REPLACE INTO `usage_history`(`pkgName`,`appName`,`versionCode`,`versionName`,`icon`,`iconCircle`,`usageCount`,`lastUsageTime`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, UsageRecord value) {
        // Placeholders 1–8 follow the column order of the INSERT. Null strings bind as NULL, but a
        // null pkgName hits the NOT NULL column, which has no default, so the insert fails.
        if (value.pkgName == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.pkgName);
        }
        if (value.appName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.appName);
        }
        if (value.versionCode == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.versionCode);
        }
        if (value.versionName == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.versionName);
        }
        if (value.icon == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.icon);
        }
        if (value.iconCircle == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.iconCircle);
        }
        // usageCount and lastUsageTime are primitives and always bind as integers.
        statement.bindLong(7, value.usageCount);
        statement.bindLong(8, value.lastUsageTime);
      }
    };
    this.__deletionAdapterOfUsageRecord = new EntityDeletionOrUpdateAdapter<UsageRecord>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by pkgName alone, so all other fields of the passed record are ignored.
        return "DELETE FROM `usage_history` WHERE `pkgName` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, UsageRecord value) {
        // A null pkgName binds NULL, and "= NULL" is never true in SQL, so that record deletes
        // nothing.
        if (value.pkgName == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.pkgName);
        }
      }
    };
  }

  @Override
  public void delete(UsageRecord... record) {
    // All records are deleted in one transaction: if any bind or step throws,
    // setTransactionSuccessful is skipped and none of the deletions are kept. An empty array
    // commits with no change.
    __db.beginTransaction();
    try {
      __deletionAdapterOfUsageRecord.handleMultiple(record);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UsageRecord> getAllUsageRecord(long minUsageTime, int limit1) {
    // Rows older than minUsageTime are dropped, the rest are sorted most-used first with ties
    // broken by most recent, and LIMIT caps the count. For example, with A(count 5, time 100),
    // B(5, 200), C(9, 50), minUsageTime 60 and limit 2, C is excluded and the result is B, A. In
    // SQLite a negative LIMIT means no cap.
    final String _sql = "SELECT * FROM usage_history WHERE lastUsageTime >= ? ORDER BY usageCount DESC, lastUsageTime DESC LIMIT ?";
    // The query comes from a shared pool and must be released after use, which the finally block
    // does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, minUsageTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit1);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop, and a missing column throws.
      final int _cursorIndexOfPkgName = _cursor.getColumnIndexOrThrow("pkgName");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("appName");
      final int _cursorIndexOfVersionCode = _cursor.getColumnIndexOrThrow("versionCode");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfIconCircle = _cursor.getColumnIndexOrThrow("iconCircle");
      final int _cursorIndexOfUsageCount = _cursor.getColumnIndexOrThrow("usageCount");
      final int _cursorIndexOfLastUsageTime = _cursor.getColumnIndexOrThrow("lastUsageTime");
      // The list is presized to the row count.
      final List<UsageRecord> _result = new ArrayList<UsageRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UsageRecord _item;
        _item = new UsageRecord();
        _item.pkgName = _cursor.getString(_cursorIndexOfPkgName);
        _item.appName = _cursor.getString(_cursorIndexOfAppName);
        _item.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
        _item.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _item.icon = _cursor.getString(_cursorIndexOfIcon);
        _item.iconCircle = _cursor.getString(_cursorIndexOfIconCircle);
        _item.usageCount = _cursor.getInt(_cursorIndexOfUsageCount);
        _item.lastUsageTime = _cursor.getLong(_cursorIndexOfLastUsageTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UsageRecord getUsageRecordByPackageName(String pkg) {
    // pkgName is the primary key, so at most one row can match.
    final String _sql = "SELECT * FROM usage_history WHERE pkgName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null pkg binds NULL, which "= ?" never matches, so the method returns null.
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPkgName = _cursor.getColumnIndexOrThrow("pkgName");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("appName");
      final int _cursorIndexOfVersionCode = _cursor.getColumnIndexOrThrow("versionCode");
      final int _cursorIndexOfVersionName = _cursor.getColumnIndexOrThrow("versionName");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfIconCircle = _cursor.getColumnIndexOrThrow("iconCircle");
      final int _cursorIndexOfUsageCount = _cursor.getColumnIndexOrThrow("usageCount");
      final int _cursorIndexOfLastUsageTime = _cursor.getColumnIndexOrThrow("lastUsageTime");
      final UsageRecord _result;
      // An empty cursor means no row for the package, and the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new UsageRecord();
        _result.pkgName = _cursor.getString(_cursorIndexOfPkgName);
        _result.appName = _cursor.getString(_cursorIndexOfAppName);
        _result.versionCode = _cursor.getString(_cursorIndexOfVersionCode);
        _result.versionName = _cursor.getString(_cursorIndexOfVersionName);
        _result.icon = _cursor.getString(_cursorIndexOfIcon);
        _result.iconCircle = _cursor.getString(_cursorIndexOfIconCircle);
        _result.usageCount = _cursor.getInt(_cursorIndexOfUsageCount);
        _result.lastUsageTime = _cursor.getLong(_cursorIndexOfLastUsageTime);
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
  public void insertOrUpdate(UsageRecord... usageRecords) {
    // All records are written in one transaction: an exception on any of them leaves the
    // transaction unmarked, and endTransaction rolls every insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUsageRecord.insert(usageRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
