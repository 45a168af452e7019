/*
 * Implements FiltreDateLivraisonSouhaiteeDAO on a Room database for a table with the same seven
 * columns as FiltreDate. Three adapters are built once in the constructor: a replacing insert, a
 * delete by id and an update by id. Each write method runs its adapter in a transaction of its
 * own. The two readers map cursor rows back to objects, keeping NULL columns as null. Every
 * statement and query goes through the single RoomDatabase passed in.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreDateLivraisonSouhaitee;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class is final and suppresses unchecked and deprecation warnings across all its members.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FiltreDateLivraisonSouhaiteeDAO_Impl implements FiltreDateLivraisonSouhaiteeDAO {
  // Single database handle used by every adapter and by each query method.
  private final RoomDatabase __db;

  // Reused by every insertFiltre call; its binder fills seven placeholders in the column order of
  // its SQL.
  private final EntityInsertionAdapter<FiltreDateLivraisonSouhaitee> __insertionAdapterOfFiltreDateLivraisonSouhaitee;

  private final EntityDeletionOrUpdateAdapter<FiltreDateLivraisonSouhaitee> __deletionAdapterOfFiltreDateLivraisonSouhaitee;

  private final EntityDeletionOrUpdateAdapter<FiltreDateLivraisonSouhaitee> __updateAdapterOfFiltreDateLivraisonSouhaitee;

  // The SQL text and the bind indices of each adapter are paired by position, so reordering
  // columns in one without the other stores values in the wrong columns.
  public FiltreDateLivraisonSouhaiteeDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFiltreDateLivraisonSouhaitee = new EntityInsertionAdapter<FiltreDateLivraisonSouhaitee>(__db) {
      @Override
      public String createQuery() {
        // A zero id becomes NULL through nullif, so a new key is assigned; for example, id 0
        // inserts a fresh row, while id 12 replaces any existing row 12 because of OR REPLACE.
        return "INSERT OR REPLACE INTO `FiltreDateLivraisonSouhaitee` (`dateBefore`,`dateAfter`,`id`,`name`,`itemId`,`listId`,`globalFiltreId`) VALUES (?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreDateLivraisonSouhaitee value) {
        // Nullable fields are bound as SQL NULL when null; otherwise their value is bound by type.
        if (value.dateBefore == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.dateBefore);
        }
        if (value.dateAfter == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.dateAfter);
        }
        // id is bound as a long with no null check at position 3, the placeholder that nullif
        // wraps.
        stmt.bindLong(3, value.id);
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.itemId == null) {
          stmt.bindNull(5);
        } else {
          // itemId is unboxed only after the null check, and globalFiltreId below follows the same
          // pattern.
          stmt.bindLong(5, value.itemId);
        }
        if (value.listId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.listId);
        }
        if (value.globalFiltreId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.globalFiltreId);
        }
      }
    };
    this.__deletionAdapterOfFiltreDateLivraisonSouhaitee = new EntityDeletionOrUpdateAdapter<FiltreDateLivraisonSouhaitee>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, so the other fields of the argument have no effect on the
        // delete.
        return "DELETE FROM `FiltreDateLivraisonSouhaitee` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreDateLivraisonSouhaitee value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFiltreDateLivraisonSouhaitee = new EntityDeletionOrUpdateAdapter<FiltreDateLivraisonSouhaitee>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation end this statement with an error; when no row has
        // the given id, nothing is updated.
        return "UPDATE OR ABORT `FiltreDateLivraisonSouhaitee` SET `dateBefore` = ?,`dateAfter` = ?,`id` = ?,`name` = ?,`itemId` = ?,`listId` = ?,`globalFiltreId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreDateLivraisonSouhaitee value) {
        if (value.dateBefore == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.dateBefore);
        }
        if (value.dateAfter == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.dateAfter);
        }
        // Position 3 writes id back into the row, and position 8 below uses the same id as the
        // WHERE key, so an update never moves a row to another key.
        stmt.bindLong(3, value.id);
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.itemId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.itemId);
        }
        if (value.listId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.listId);
        }
        if (value.globalFiltreId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.globalFiltreId);
        }
        // Eighth placeholder: the WHERE id key.
        stmt.bindLong(8, value.id);
      }
    };
  }

  @Override
  public long insertFiltre(final FiltreDateLivraisonSouhaitee filtre) {
    // Fails fast if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned long is the row id of the affected row, which gives the new key when the
      // object was inserted with id 0.
      long _result = __insertionAdapterOfFiltreDateLivraisonSouhaitee.insertAndReturnId(filtre);
      // The transaction commits only if this flag is set before endTransaction; an exception skips
      // it, and the finally block rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFiltre(final FiltreDateLivraisonSouhaitee filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A missing id deletes nothing and raises no error.
      __deletionAdapterOfFiltreDateLivraisonSouhaitee.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFiltre(final FiltreDateLivraisonSouhaitee filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Any failure of the update propagates as an exception after the transaction is rolled back
      // in finally.
      __updateAdapterOfFiltreDateLivraisonSouhaitee.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FiltreDateLivraisonSouhaitee> getAllFiltres() {
    final String _sql = "SELECT * FROM FiltreDateLivraisonSouhaitee";
    // There are no arguments, so zero bind slots are reserved.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Opens the cursor directly, with no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails if the result lacks any expected column, rather than reading a
      // wrong index later.
      final int _cursorIndexOfDateBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "dateBefore");
      final int _cursorIndexOfDateAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAfter");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      // Capacity comes from the cursor's row count; with no rows the loop body never runs and an
      // empty list is returned.
      final List<FiltreDateLivraisonSouhaitee> _result = new ArrayList<FiltreDateLivraisonSouhaitee>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FiltreDateLivraisonSouhaitee _item;
        _item = new FiltreDateLivraisonSouhaitee();
        // Each nullable column is tested with isNull, so SQL NULL maps to Java null instead of a
        // getter's fallback value.
        if (_cursor.isNull(_cursorIndexOfDateBefore)) {
          _item.dateBefore = null;
        } else {
          _item.dateBefore = _cursor.getString(_cursorIndexOfDateBefore);
        }
        if (_cursor.isNull(_cursorIndexOfDateAfter)) {
          _item.dateAfter = null;
        } else {
          _item.dateAfter = _cursor.getString(_cursorIndexOfDateAfter);
        }
        // id is read directly, with no NULL test.
        _item.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.name = null;
        } else {
          _item.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _item.itemId = null;
        } else {
          _item.itemId = _cursor.getLong(_cursorIndexOfItemId);
        }
        if (_cursor.isNull(_cursorIndexOfListId)) {
          _item.listId = null;
        } else {
          _item.listId = _cursor.getString(_cursorIndexOfListId);
        }
        if (_cursor.isNull(_cursorIndexOfGlobalFiltreId)) {
          _item.globalFiltreId = null;
        } else {
          _item.globalFiltreId = _cursor.getLong(_cursorIndexOfGlobalFiltreId);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // close and release run even if mapping throws; the statement goes back to Room's pool only
      // after the cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FiltreDateLivraisonSouhaitee getFiltre(final long id) {
    final String _sql = "SELECT * FROM FiltreDateLivraisonSouhaitee WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binds the requested id into the one WHERE placeholder.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDateBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "dateBefore");
      final int _cursorIndexOfDateAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "dateAfter");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      final FiltreDateLivraisonSouhaitee _result;
      // moveToFirst is false when no row has that id, in which case null is returned; otherwise
      // only the first row is mapped.
      if (_cursor.moveToFirst()) {
        _result = new FiltreDateLivraisonSouhaitee();
        if (_cursor.isNull(_cursorIndexOfDateBefore)) {
          _result.dateBefore = null;
        } else {
          _result.dateBefore = _cursor.getString(_cursorIndexOfDateBefore);
        }
        if (_cursor.isNull(_cursorIndexOfDateAfter)) {
          _result.dateAfter = null;
        } else {
          _result.dateAfter = _cursor.getString(_cursorIndexOfDateAfter);
        }
        _result.id = _cursor.getLong(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.name = null;
        } else {
          _result.name = _cursor.getString(_cursorIndexOfName);
        }
        if (_cursor.isNull(_cursorIndexOfItemId)) {
          _result.itemId = null;
        } else {
          _result.itemId = _cursor.getLong(_cursorIndexOfItemId);
        }
        if (_cursor.isNull(_cursorIndexOfListId)) {
          _result.listId = null;
        } else {
          _result.listId = _cursor.getString(_cursorIndexOfListId);
        }
        if (_cursor.isNull(_cursorIndexOfGlobalFiltreId)) {
          _result.globalFiltreId = null;
        } else {
          _result.globalFiltreId = _cursor.getLong(_cursorIndexOfGlobalFiltreId);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since all columns are strings or longs.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
