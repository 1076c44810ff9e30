/*
 * Supplies the Room database behind EsDBHelper.EsDataBase. It declares a schema at version 2 with
 * one table, rpk, keyed on (pkg, ver). createOpenHelper wraps a Room delegate in the configured
 * SQLite helper factory, and the delegate creates and drops the table, runs any registered
 * callbacks on create and open, and checks the table after a migration. The invalidation tracker
 * watches rpk, and clearAllTables empties it off the main thread and then compacts the file.
 */
package dradelor.sdk.core.db;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public class EsDBHelper_EsDataBase_Impl extends EsDBHelper.EsDataBase {

    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration config) {
        // Room compares the first hash with the identity_hash row written in createAllTables, so a
        // change to the schema must change both places together.
        final androidx.room.RoomOpenHelper openCallback = new RoomOpenHelper(
                config, new RoomOpenHelper.Delegate(2) {
            @Override
            protected void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Callbacks run in list order after the tables already exist; a null list means
                // none were registered.
                if (EsDBHelper_EsDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = EsDBHelper_EsDataBase_Impl.this.mCallbacks.size();
                         _i < _size; _i++) {
                        EsDBHelper_EsDataBase_Impl.this.mCallbacks.get(_i)
                                .onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker and the callbacks run, so both
                // see the open database.
                EsDBHelper_EsDataBase_Impl.this.mDatabase = _db;
                EsDBHelper_EsDataBase_Impl.this.internalInitInvalidationTracker(_db);
                if (EsDBHelper_EsDataBase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = EsDBHelper_EsDataBase_Impl.this.mCallbacks.size();
                         _i < _size; _i++) {
                        EsDBHelper_EsDataBase_Impl.this.mCallbacks.get(_i)
                                .onOpen(_db);
                    }
                }
            }

            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // Because the primary key is composite, the same pkg can have several rows, one
                // per ver.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `rpk` (`pkg` TEXT NOT NULL, `ver` TEXT NOT NULL, `ver_code` INTEGER NOT NULL, `uri` TEXT, `md5` TEXT, `enc` INTEGER NOT NULL, `checking` INTEGER NOT NULL, `firstStartTime` TEXT, `lastStartTime` TEXT, PRIMARY KEY(`pkg`, `ver`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the identity hash that Room checks on each open.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"cb2c06132b1b1cb546924571d7eac3a5\")");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `rpk`");
            }

            @Override
            protected void validateMigration(androidx.sqlite.db.SupportSQLiteDatabase _db) {
                // The last Column argument is the position in the primary key: pkg is 1, ver is 2,
                // and 0 marks a column outside the key.
                final HashMap<String, TableInfo.Column> _columnsRpk = new HashMap<String, TableInfo.Column>(9);
                _columnsRpk.put("pkg", new TableInfo.Column("pkg", "TEXT", true, 1));
                _columnsRpk.put("ver", new TableInfo.Column("ver", "TEXT", true, 2));
                _columnsRpk.put("ver_code", new TableInfo.Column("ver_code", "INTEGER", true, 0));
                _columnsRpk.put("uri", new TableInfo.Column("uri", "TEXT", false, 0));
                _columnsRpk.put("md5", new TableInfo.Column("md5", "TEXT", false, 0));
                _columnsRpk.put("enc", new TableInfo.Column("enc", "INTEGER", true, 0));
                _columnsRpk.put("checking", new TableInfo.Column("checking", "INTEGER", true, 0));
                _columnsRpk.put("firstStartTime", new TableInfo.Column("firstStartTime", "TEXT", false, 0));
                _columnsRpk.put("lastStartTime", new TableInfo.Column("lastStartTime", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRpk = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRpk = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRpk = new TableInfo("rpk", _columnsRpk, _foreignKeysRpk, _indicesRpk);
                final TableInfo _existingRpk = TableInfo.read(_db, "rpk");
                // After a migration, the table read back from the file must match this description
                // in columns, foreign keys and indices; otherwise opening fails with both forms in
                // the message.
                if (!_infoRpk.equals(_existingRpk)) {
                    throw new IllegalStateException("Migration didn't properly handle rpk(dradelor.sdk.core.db.entity.RpkEntity).\n"
                            + " Expected:\n" + _infoRpk + "\n"
                            + " Found:\n" + _existingRpk);
                }
            }
        }, "cb2c06132b1b1cb546924571d7eac3a5", "cafa71d120cc5a4c90726468b6115351");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(openCallback)
                .build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected androidx.room.InvalidationTracker createInvalidationTracker() {
        return new androidx.room.InvalidationTracker(this, "rpk");
    }

    @Override
    public void clearAllTables() {
        // This throws when called on the main thread, because the delete and VACUUM block.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `rpk`");
            // If the DELETE throws, the transaction is not marked successful, so endTransaction
            // rolls it back.
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The WAL checkpoint flushes the delete into the main file before VACUUM. SQLite
            // refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
            // still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

}
