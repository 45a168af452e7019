/*
 * Reads and writes FiltreComplet rows through one RoomDatabase. The constructor builds four SQL
 * statement objects once: insert, delete by entity, update, and delete by bare id. Each write
 * method runs its statement between beginTransaction and endTransaction and calls
 * setTransactionSuccessful only after the statement returns, so an exception rolls the write back.
 * Query methods acquire a RoomSQLiteQuery and bind arguments by 1-based position. They then either
 * map every row into a new FiltreComplet or hand the open Cursor to the caller. newId derives the
 * next key from the highest stored id.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreComplet;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room data access for FiltreComplet rows, in the form the Room processor writes for
 * FiltreCompletDAO. The boxed id is bound as NULL when unset, so the table gives a new key.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FiltreCompletDAO_Impl implements FiltreCompletDAO {
  // Database shared by all statements and queries of this object. Most methods first check through
  // it that they are not running inside a suspending transaction.
  private final RoomDatabase __db;

  // Uses REPLACE on conflict, so inserting a filter whose id already exists overwrites that row
  // instead of failing.
  private final EntityInsertionAdapter<FiltreComplet> __insertionAdapterOfFiltreComplet;

  // Deletes by primary key only; the other fields of the passed entity play no part.
  private final EntityDeletionOrUpdateAdapter<FiltreComplet> __deletionAdapterOfFiltreComplet;

  // Rewrites every column of the row whose id equals the entity's id and aborts on a constraint
  // conflict.
  private final EntityDeletionOrUpdateAdapter<FiltreComplet> __updateAdapterOfFiltreComplet;

  // Reusable compiled statement for deleting by a raw id. Each acquire must be matched by a
  // release so the statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFiltreByQuery;

  public FiltreCompletDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFiltreComplet = new EntityInsertionAdapter<FiltreComplet>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 4 must stay in the same order as the bind indexes below: id, name,
        // listId, typeFiltreComplet.
        return "INSERT OR REPLACE INTO `FiltreComplet` (`id`,`name`,`listId`,`typeFiltreComplet`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreComplet value) {
        // A null id is bound as NULL, so the table supplies the key. A set id targets that row,
        // which REPLACE then overwrites.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.listId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.listId);
        }
        // typeFiltreComplet is a primitive int, so it is bound on every insert and is never NULL.
        stmt.bindLong(4, value.typeFiltreComplet);
      }
    };
    this.__deletionAdapterOfFiltreComplet = new EntityDeletionOrUpdateAdapter<FiltreComplet>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FiltreComplet` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreComplet value) {
        // With a null id the WHERE clause becomes id = NULL, which is never true in SQL, so
        // deleting an unsaved filter removes nothing.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfFiltreComplet = new EntityDeletionOrUpdateAdapter<FiltreComplet>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 5 is the key in the WHERE clause. Placeholder 1 writes the same id back.
        return "UPDATE OR ABORT `FiltreComplet` SET `id` = ?,`name` = ?,`listId` = ?,`typeFiltreComplet` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreComplet value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.listId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.listId);
        }
        stmt.bindLong(4, value.typeFiltreComplet);
        // The same id is bound again for the WHERE clause. A null id matches no row, so the update
        // changes nothing.
        if (value.id == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteFiltreByQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the entity delete, but it takes a bare id, so callers need no
        // FiltreComplet instance.
        final String _query = "DELETE FROM FiltreComplet WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAllFiltre(final FiltreComplet... filtres) {
    // Throws if called from a suspending transaction, because this blocking call must run outside
    // one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every filter in the array is inserted within the same transaction. If any insert throws,
      // endTransaction runs without the success flag and the whole batch is rolled back.
      __insertionAdapterOfFiltreComplet.insert(filtres);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertFiltre(final FiltreComplet filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the inserted or replacing row.
      long _result = __insertionAdapterOfFiltreComplet.insertAndReturnId(filtre);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFiltre(final FiltreComplet filtreComplet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE and counts the affected rows. The count is discarded here, so a
      // missing filter is silently ignored.
      __deletionAdapterOfFiltreComplet.handle(filtreComplet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFiltre(final FiltreComplet filtreComplet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A filter whose id matches no row leaves the table unchanged, and no error is raised.
      __updateAdapterOfFiltreComplet.handle(filtreComplet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFiltreByQuery(final long id) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding. The finally block releases it after the
    // transaction ends, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFiltreByQuery.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Affects 0 rows when no filter has this id, and that case is not treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFiltreByQuery.release(_stmt);
    }
  }

  @Override
  public Cursor getLastFiltreCompletForAdapter(final long lastFiltreId, final String base) {
    // Both id and name must match, so a row with the right id but a name other than base is
    // excluded. A null base binds NULL, which matches nothing.
    final String _sql = "SELECT * FROM FiltreComplet WHERE id = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, lastFiltreId);
    _argIndex = 2;
    if (base == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, base);
    }
    // The cursor is returned open and unmapped. The caller owns it and must close it.
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  @Override
  public List<FiltreComplet> getListFiltresCompletsByType(final int filterType) {
    final String _sql = "SELECT * FROM FiltreComplet WHERE typeFiltreComplet = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, filterType);
    __db.assertNotSuspendingTransaction();
    // The false flag asks DBUtil not to copy the cursor into memory. The null argument means the
    // query has no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, before the loop. A missing column throws here
      // instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfTypeFiltreComplet = CursorUtil.getColumnIndexOrThrow(_cursor, "typeFiltreComplet");
      // The list is sized to the row count, so it does not grow while it is filled.
      final List<FiltreComplet> _result = new ArrayList<FiltreComplet>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FiltreComplet _item;
        _item = new FiltreComplet();
        // Each nullable column is tested first so that SQL NULL becomes a null field rather than a
        // default value.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfListId)) {
          _item.listId = null;
        } else {
          _item.listId = _cursor.getString(_cursorIndexOfListId);
        }
        // The field is a primitive int, so the value is read directly with getInt and no null
        // check.
        _item.typeFiltreComplet = _cursor.getInt(_cursorIndexOfTypeFiltreComplet);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object is released in every case, including when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FiltreComplet> getListFiltresCompletsByTypeExceptCurrent(final int filterType,
      final int current) {
    // Maps rows the same way as getListFiltresCompletsByType but drops the filter whose id equals
    // current. For example, type 2 with rows of ids 1, 3 and 5 and current 3 yields ids 1 and 5.
    final String _sql = "SELECT * FROM FiltreComplet WHERE typeFiltreComplet = ? AND id != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, filterType);
    _argIndex = 2;
    // current is an int, widened to long when it is bound.
    _statement.bindLong(_argIndex, current);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfTypeFiltreComplet = CursorUtil.getColumnIndexOrThrow(_cursor, "typeFiltreComplet");
      final List<FiltreComplet> _result = new ArrayList<FiltreComplet>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FiltreComplet _item;
        _item = new FiltreComplet();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfListId)) {
          _item.listId = null;
        } else {
          _item.listId = _cursor.getString(_cursorIndexOfListId);
        }
        _item.typeFiltreComplet = _cursor.getInt(_cursorIndexOfTypeFiltreComplet);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getListFiltresCompletsByTypeCursor(final int filterType) {
    // Same SQL as getListFiltresCompletsByType, but the raw cursor goes to the caller, who must
    // close it.
    final String _sql = "SELECT * FROM FiltreComplet WHERE typeFiltreComplet = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, filterType);
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  @Override
  public List<FiltreComplet> getAllFiltresComplets() {
    // No WHERE clause: every stored filter is returned, or an empty list when the table has none.
    final String _sql = "SELECT * FROM FiltreComplet";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfTypeFiltreComplet = CursorUtil.getColumnIndexOrThrow(_cursor, "typeFiltreComplet");
      final List<FiltreComplet> _result = new ArrayList<FiltreComplet>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FiltreComplet _item;
        _item = new FiltreComplet();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfListId)) {
          _item.listId = null;
        } else {
          _item.listId = _cursor.getString(_cursorIndexOfListId);
        }
        _item.typeFiltreComplet = _cursor.getInt(_cursorIndexOfTypeFiltreComplet);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FiltreComplet getFiltreComplet(final long name) {
    final String _sql = "SELECT * FROM FiltreComplet WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The parameter named name is bound to the id column. This overload looks up by key, and the
    // String overload looks up by name.
    _statement.bindLong(_argIndex, name);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfTypeFiltreComplet = CursorUtil.getColumnIndexOrThrow(_cursor, "typeFiltreComplet");
      final FiltreComplet _result;
      // Only the first row is read. When nothing matches, the method returns null rather than
      // throwing.
      if(_cursor.moveToFirst()) {
        _result = new FiltreComplet();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfListId)) {
          _result.listId = null;
        } else {
          _result.listId = _cursor.getString(_cursorIndexOfListId);
        }
        _result.typeFiltreComplet = _cursor.getInt(_cursorIndexOfTypeFiltreComplet);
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
  public FiltreComplet getFiltreComplet(final String name) {
    // Keeps the first matching row. If several filters share the name, the others are ignored. A
    // null name binds NULL, which matches no row.
    final String _sql = "SELECT * FROM FiltreComplet WHERE name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfTypeFiltreComplet = CursorUtil.getColumnIndexOrThrow(_cursor, "typeFiltreComplet");
      final FiltreComplet _result;
      if(_cursor.moveToFirst()) {
        _result = new FiltreComplet();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfListId)) {
          _result.listId = null;
        } else {
          _result.listId = _cursor.getString(_cursorIndexOfListId);
        }
        _result.typeFiltreComplet = _cursor.getInt(_cursorIndexOfTypeFiltreComplet);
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
  public long newId() {
    // Takes the largest id plus one. For example, with ids 3 and 7 stored, the single result row
    // holds 8.
    final String _sql = "SELECT id+1 FROM FiltreComplet ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        // Reads column 0, the computed id+1, by position, because the expression has no stored
        // column name to look up.
        _result = _cursor.getLong(0);
      } else {
        // An empty table yields no row, so the next id is 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because every column maps directly to a long, int or String.
    return Collections.emptyList();
  }
}
