/*
 * Reads and writes Filtre objects in the Filtre table through a shared RoomDatabase. The
 * constructor prepares insert, delete and update adapters that turn an object's fields into bound
 * SQL arguments. Each write method wraps one adapter call in its own transaction. The two queries
 * map result rows back into new Filtre objects by column name. The five columns are the same id,
 * name, itemId, listId and globalFiltreId set that FiltreCompteurDAO_Impl stores after its two
 * extra leading columns.
 */
package weltafen.atal.data.filtres.dao;

import weltafen.atal.data.filtres.models.Filtre;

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
public final class FiltreDAO_Impl implements FiltreDAO {
  // The single database handle that every query and transaction in this class goes through.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Filtre> __insertionAdapterOfFiltre;

  private final EntityDeletionOrUpdateAdapter<Filtre> __deletionAdapterOfFiltre;

  private final EntityDeletionOrUpdateAdapter<Filtre> __updateAdapterOfFiltre;

  public FiltreDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFiltre = new EntityInsertionAdapter<Filtre>(__db) {
      @Override
      public String createQuery() {
        // nullif maps a bound id of 0 to NULL, so an object that was never given an id is not
        // stored with key 0. OR REPLACE deletes any existing row that clashes on a unique key,
        // such as the same id, before inserting this one.
        return "INSERT OR REPLACE INTO `Filtre` (`id`,`name`,`itemId`,`listId`,`globalFiltreId`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Filtre value) {
        // id is bound with no null check, and it is the value nullif tests against 0.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }

        if (value.itemId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.itemId);
        }

        if (value.listId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.listId);
        }

        if (value.globalFiltreId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.globalFiltreId);
        }
      }
    };
    this.__deletionAdapterOfFiltre = new EntityDeletionOrUpdateAdapter<Filtre>(__db) {
      @Override
      public String createQuery() {
        // Matching is by id alone, so a Filtre with only its id set is enough to delete a row; an
        // unknown id deletes nothing.
        return "DELETE FROM `Filtre` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Filtre value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfFiltre = new EntityDeletionOrUpdateAdapter<Filtre>(__db) {
      @Override
      public String createQuery() {
        // The SET rewrites id with the value the WHERE matches on, so the row keeps its key; OR
        // ABORT makes a constraint failure throw instead of replacing rows.
        return "UPDATE OR ABORT `Filtre` SET `id` = ?,`name` = ?,`itemId` = ?,`listId` = ?,`globalFiltreId` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Filtre value) {
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }

        if (value.itemId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.itemId);
        }

        if (value.listId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.listId);
        }

        if (value.globalFiltreId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.globalFiltreId);
        }
        // Slot 6 is the WHERE id, so an object whose id is not stored updates nothing and raises
        // no error.
        stmt.bindLong(6, value.id);
      }
    };
  }

  @Override
  public long insertFiltre(final Filtre filtre) {
    __db.assertNotSuspendingTransaction();
    // Each write gets its own transaction. The success flag is set only after the adapter returns,
    // so an exception leaves it unset and endTransaction rolls back.
    __db.beginTransaction();
    try {
      // The row id SQLite reports for the newly inserted row is passed back to the caller.
      final long _result = __insertionAdapterOfFiltre.insertAndReturnId(filtre);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFiltre(final Filtre filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of rows removed is ignored, so a missing row goes unreported.
      __deletionAdapterOfFiltre.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateFiltre(final Filtre filtre) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfFiltre.handle(filtre);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Filtre> getAllFiltres() {
    final String _sql = "SELECT * FROM Filtre";
    // Zero argument slots, because the statement has no placeholders; the statement goes back to
    // the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name because SELECT * does not guarantee an order; a
      // renamed or missing column makes this throw before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      // Initial capacity is the cursor's row count; no rows gives an empty list.
      final List<Filtre> _result = new ArrayList<Filtre>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Filtre _item;
        _item = new Filtre();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        // Each nullable column is tested with isNull first, since reading a NULL as a long or
        // string would not give back null.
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
  public Filtre getFiltre(final long id) {
    final String _sql = "SELECT * FROM Filtre WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "itemId");
      final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
      final int _cursorIndexOfGlobalFiltreId = CursorUtil.getColumnIndexOrThrow(_cursor, "globalFiltreId");
      final Filtre _result;
      // Only the first matching row becomes a Filtre; with no match the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new Filtre();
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
      // The cursor is closed and the statement released even when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because every Filtre column maps to a long, a string or NULL without a
    // converter.
    return Collections.emptyList();
  }
}
