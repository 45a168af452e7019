/*
 * Implements FiltreNumerosDAO over Room, persisting FiltreNumeros entities in a table of nine
 * columns. The columns are codeMairie, codeAnalytique, operatorMairieId and operatorAnalytiqueId,
 * then id, name, itemId, listId and globalFiltreId. The constructor prepares insert-or-replace,
 * delete-by-id and update-by-id adapters on the shared database, and each write method runs one
 * adapter call in its own transaction. The read methods find cursor columns by name and copy them
 * onto fresh entities. They release the cursor and the pooled query in finally blocks.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.FiltreNumeros;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class FiltreNumerosDAO_Impl implements FiltreNumerosDAO {
  // Single database handle behind every adapter, transaction and query in this class.
  private final RoomDatabase __db;

  // INSERT OR REPLACE statement reused by every insertFiltre call.
  private final EntityInsertionAdapter<FiltreNumeros> __insertionAdapterOfFiltreNumeros;

  private final EntityDeletionOrUpdateAdapter<FiltreNumeros> __deletionAdapterOfFiltreNumeros;

  private final EntityDeletionOrUpdateAdapter<FiltreNumeros> __updateAdapterOfFiltreNumeros;

  public FiltreNumerosDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFiltreNumeros = new EntityInsertionAdapter<FiltreNumeros>(__db) {
      @Override
      public String createQuery() {
        // Here id is the fifth column, so nullif(?, 0) sits on the fifth placeholder. An entity
        // with id 0 is stored with a NULL id, which SQLite replaces with a fresh key if id is the
        // integer primary key. An id of 7 is written as 7 and replaces any row already holding it.
        return "INSERT OR REPLACE INTO `FiltreNumeros` (`codeMairie`,`codeAnalytique`,`operatorMairieId`,`operatorAnalytiqueId`,`id`,`name`,`itemId`,`listId`,`globalFiltreId`) VALUES (?,?,?,?,nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreNumeros value) {
        // Nullable text and number fields go through bindNull when null, so the column stores SQL
        // NULL.
        if (value.codeMairie == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.codeMairie);
        }

        if (value.codeAnalytique == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.codeAnalytique);
        }

        if (value.operatorMairieId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.operatorMairieId);
        }

        if (value.operatorAnalytiqueId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.operatorAnalytiqueId);
        }

        // id is bound at index 5 with no null check, matching its fifth place in the column list.
        stmt.bindLong(5, value.id);
        if (value.name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.name);
        }

        if (value.itemId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.itemId);
        }

        if (value.listId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.listId);
        }

        if (value.globalFiltreId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.globalFiltreId);
        }
      }
    };
    this.__deletionAdapterOfFiltreNumeros = new EntityDeletionOrUpdateAdapter<FiltreNumeros>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id alone; when no row has that id nothing happens and no error is raised.
        return "DELETE FROM `FiltreNumeros` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreNumeros value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFiltreNumeros = new EntityDeletionOrUpdateAdapter<FiltreNumeros>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint failure throws and stops this statement, and the enclosing
        // transaction in updateFiltre is rolled back.
        return "UPDATE OR ABORT `FiltreNumeros` SET `codeMairie` = ?,`codeAnalytique` = ?,`operatorMairieId` = ?,`operatorAnalytiqueId` = ?,`id` = ?,`name` = ?,`itemId` = ?,`listId` = ?,`globalFiltreId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FiltreNumeros value) {
        // Indexes 1 to 9 fill the SET clause in the insert's column order; index 10 fills the
        // WHERE clause.
        if (value.codeMairie == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.codeMairie);
        }

        if (value.codeAnalytique == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.codeAnalytique);
        }

        if (value.operatorMairieId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.operatorMairieId);
        }

        if (value.operatorAnalytiqueId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.operatorAnalytiqueId);
        }

        stmt.bindLong(5, value.id);
        if (value.name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.name);
        }

        if (value.itemId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.itemId);
        }

        if (value.listId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.listId);
        }

        if (value.globalFiltreId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.globalFiltreId);
        }

        // Worked case: an entity with id 12 binds 12 at both index 5 and index 10. The row with id
        // 12 is rewritten with its id unchanged, and with no row 12 the update touches nothing.
        stmt.bindLong(10, value.id);
      }
    };
  }

  @Override
  public long insertFiltre(final FiltreNumeros filtre) {
    // Asks Room to reject this blocking call when it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, end: if the insert throws, the success mark is skipped and
    // endTransaction in finally rolls back.
    __db.beginTransaction();
    try {
      // Yields the inserted row's id, the key SQLite assigned when id was 0.
      long _result = __insertionAdapterOfFiltreNumeros.insertAndReturnId(filtre);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFiltre(final FiltreNumeros filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by handle is dropped, so deleteFiltre gives no sign of
      // a missing row.
      __deletionAdapterOfFiltreNumeros.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFiltre(final FiltreNumeros filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, the updated row count is not returned, so an update of a missing id is
      // silent.
      __updateAdapterOfFiltreNumeros.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FiltreNumeros> getAllFiltres() {
    final String _sql = "SELECT * FROM FiltreNumeros";
    // Pooled query with no arguments, released in finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread with no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by name once, before the loop; a renamed or missing column throws
      // here rather than mapping shifted values.
      final int _cursorIndexOfCodeMairie = CursorUtil.getColumnIndexOrThrow(_cursor, "codeMairie");
      final int _cursorIndexOfCodeAnalytique = CursorUtil.getColumnIndexOrThrow(_cursor, "codeAnalytique");
      final int _cursorIndexOfOperatorMairieId = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorMairieId");
      final int _cursorIndexOfOperatorAnalytiqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorAnalytiqueId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      // Presized to the row count; with no rows the loop is skipped and an empty list is returned.
      final List<FiltreNumeros> _result = new ArrayList<FiltreNumeros>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FiltreNumeros _item;
        _item = new FiltreNumeros();
        // Each nullable column is tested with isNull before reading, so a NULL is kept as null in
        // the entity.
        if (_cursor.isNull(_cursorIndexOfCodeMairie)) {
          _item.codeMairie = null;
        } else {
          _item.codeMairie = _cursor.getString(_cursorIndexOfCodeMairie);
        }
        if (_cursor.isNull(_cursorIndexOfCodeAnalytique)) {
          _item.codeAnalytique = null;
        } else {
          _item.codeAnalytique = _cursor.getString(_cursorIndexOfCodeAnalytique);
        }
        if (_cursor.isNull(_cursorIndexOfOperatorMairieId)) {
          _item.operatorMairieId = null;
        } else {
          _item.operatorMairieId = _cursor.getLong(_cursorIndexOfOperatorMairieId);
        }
        if (_cursor.isNull(_cursorIndexOfOperatorAnalytiqueId)) {
          _item.operatorAnalytiqueId = null;
        } else {
          _item.operatorAnalytiqueId = _cursor.getLong(_cursorIndexOfOperatorAnalytiqueId);
        }
        // id alone is read without an isNull test.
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
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FiltreNumeros getFiltre(final long id) {
    final String _sql = "SELECT * FROM FiltreNumeros WHERE id = ?";
    // One argument slot, filled with id at index 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCodeMairie = CursorUtil.getColumnIndexOrThrow(_cursor, "codeMairie");
      final int _cursorIndexOfCodeAnalytique = CursorUtil.getColumnIndexOrThrow(_cursor, "codeAnalytique");
      final int _cursorIndexOfOperatorMairieId = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorMairieId");
      final int _cursorIndexOfOperatorAnalytiqueId = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorAnalytiqueId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      final FiltreNumeros _result;
      // Maps only the first row; when no row has this id, null is returned.
      if(_cursor.moveToFirst()) {
        _result = new FiltreNumeros();
        if (_cursor.isNull(_cursorIndexOfCodeMairie)) {
          _result.codeMairie = null;
        } else {
          _result.codeMairie = _cursor.getString(_cursorIndexOfCodeMairie);
        }
        if (_cursor.isNull(_cursorIndexOfCodeAnalytique)) {
          _result.codeAnalytique = null;
        } else {
          _result.codeAnalytique = _cursor.getString(_cursorIndexOfCodeAnalytique);
        }
        if (_cursor.isNull(_cursorIndexOfOperatorMairieId)) {
          _result.operatorMairieId = null;
        } else {
          _result.operatorMairieId = _cursor.getLong(_cursorIndexOfOperatorMairieId);
        }
        if (_cursor.isNull(_cursorIndexOfOperatorAnalytiqueId)) {
          _result.operatorAnalytiqueId = null;
        } else {
          _result.operatorAnalytiqueId = _cursor.getLong(_cursorIndexOfOperatorAnalytiqueId);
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
      // The cursor is closed and then the pooled query is released, even if mapping threw.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters: every column binds as a plain long or string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
