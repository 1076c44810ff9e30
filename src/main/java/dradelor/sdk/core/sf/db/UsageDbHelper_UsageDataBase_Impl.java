/*
 * Sets up a single-table SQLite database at schema version 1 that stores one usage record per
 * package, on top of Room. createOpenHelper gives a RoomOpenHelper a delegate that creates, drops
 * and validates the usage_history table, then passes it to the configured SQLite open-helper
 * factory. The invalidation tracker watches that table, and clearAllTables empties it.
 * rpkUsageRecordDao lazily builds the DAO that reads and writes the table through this database.
 */
package dradelor.sdk.core.sf.db;

import androidx.room.RoomOpenHelper;

import dradelor.sdk.core.sf.db.dao.UsageRecordDao;
import dradelor.sdk.core.sf.db.dao.UsageRecordDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public class UsageDbHelper_UsageDataBase_Impl extends UsageDbHelper.UsageDataBase {
  /**
   * Volatile, so a thread that reads a non-null value here also sees a fully built DAO under the
   * double-checked init in rpkUsageRecordDao.
   */
  private volatile UsageRecordDao _usageRecordDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. RoomOpenHelper calls createAllTables on a new file,
    // validateMigration after migrating, and onOpen every time the database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // pkgName is the sole primary key, so the table holds at most one row per package;
        // usageCount and lastUsageTime can never be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `usage_history` (`pkgName` TEXT NOT NULL, `appName` TEXT, `versionCode` TEXT, `versionName` TEXT, `icon` TEXT, `iconCircle` TEXT, `usageCount` INTEGER NOT NULL, `lastUsageTime` INTEGER NOT NULL, PRIMARY KEY(`pkgName`))");
        // The master table keeps a single row under a fixed id, and RoomOpenHelper compares its
        // identity_hash on open with the hash passed to its constructor below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"bf8d4742d6622713d508133ef1112bb9\")");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Only usage_history is dropped here; room_master_table stays and is rewritten by the next
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `usage_history`");
      }

      @Override
      protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // mDatabase is set before tracker init and callbacks run, so both see the open handle.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The expected schema has eight columns. pkgName is NOT NULL and is primary-key position
        // 1, usageCount and lastUsageTime are NOT NULL, and the other four are nullable with no
        // foreign keys or indices, so it must match the CREATE statement above.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsUsageHistory = new HashMap<String, androidx.room.util.TableInfo.Column>(8);
        _columnsUsageHistory.put("pkgName", new androidx.room.util.TableInfo.Column("pkgName", "TEXT", true, 1));
        _columnsUsageHistory.put("appName", new androidx.room.util.TableInfo.Column("appName", "TEXT", false, 0));
        _columnsUsageHistory.put("versionCode", new androidx.room.util.TableInfo.Column("versionCode", "TEXT", false, 0));
        _columnsUsageHistory.put("versionName", new androidx.room.util.TableInfo.Column("versionName", "TEXT", false, 0));
        _columnsUsageHistory.put("icon", new androidx.room.util.TableInfo.Column("icon", "TEXT", false, 0));
        _columnsUsageHistory.put("iconCircle", new androidx.room.util.TableInfo.Column("iconCircle", "TEXT", false, 0));
        _columnsUsageHistory.put("usageCount", new androidx.room.util.TableInfo.Column("usageCount", "INTEGER", true, 0));
        _columnsUsageHistory.put("lastUsageTime", new androidx.room.util.TableInfo.Column("lastUsageTime", "INTEGER", true, 0));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysUsageHistory = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesUsageHistory = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoUsageHistory = new androidx.room.util.TableInfo("usage_history", _columnsUsageHistory, _foreignKeysUsageHistory, _indicesUsageHistory);
        // Any difference between the schema on disk and the expected schema throws, which stops
        // the open and prints both schemas.
        final androidx.room.util.TableInfo _existingUsageHistory = androidx.room.util.TableInfo.read(_db, "usage_history");
        if (! _infoUsageHistory.equals(_existingUsageHistory)) {
          throw new IllegalStateException("Migration didn't properly handle usage_history(dradelor.sdk.core.sf.db.entity.UsageRecord).\n"
                  + " Expected:\n" + _infoUsageHistory + "\n"
                  + " Found:\n" + _existingUsageHistory);
        }
      }
    }, "bf8d4742d6622713d508133ef1112bb9", "f1c750294b85befa175d4e30994fff63");
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // Only usage_history is tracked, so its observers are notified of changes to that table.
    return new androidx.room.InvalidationTracker(this, "usage_history");
  }

  @Override
  public void clearAllTables() {
    // Deleting every row and running VACUUM can block, so calls from the main thread are refused.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `usage_history`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the delete commits, a full WAL checkpoint moves logged pages into the main file.
      // VACUUM then runs only when no outer transaction is open, since SQLite rejects VACUUM
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UsageRecordDao rpkUsageRecordDao() {
    // The fast path reads without locking, and the second null check inside the lock means two
    // concurrent first calls still create one instance.
    if (_usageRecordDao != null) {
      return _usageRecordDao;
    } else {
      synchronized(this) {
        if(_usageRecordDao == null) {
          _usageRecordDao = new UsageRecordDao_Impl(this);
        }
        return _usageRecordDao;
      }
    }
  }
}
