/*
 * Opens good_type.db through SQLiteOpenHelper at schema version 3, creating all four tables on a
 * new install and adding the bfa_type columns when an older file is opened.
 */
package zalvotia.net.cn.goodtype.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class GoodDatabaseHelper extends SQLiteOpenHelper{

    /**
     * Lets a caller pick the cursor factory and version; the other constructor fixes them at null
     * and 3.
     */
    GoodDatabaseHelper(Context context, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DatabaseInfo.DB_NAME, factory, version);
    }

    public GoodDatabaseHelper(Context context) {
        super(context, DatabaseInfo.DB_NAME, null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DatabaseInfo.CREATE_USER);
        db.execSQL(DatabaseInfo.CREATE_BFR);
        db.execSQL(DatabaseInfo.CREATE_DEVICE);
        db.execSQL(DatabaseInfo.CREATE_GIRTH);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 1 to 2 only user gains bfa_type; bfr gets it at version 3.
        if(oldVersion==1 && newVersion==2){
            db.execSQL("ALTER TABLE "+DatabaseInfo.USER_TABLE+" ADD COLUMN bfa_type integer ");
        }

        // A jump from 1 to 3 adds both columns; from 2 to 3 only bfr, since user already has it.
        if(oldVersion==1 && newVersion==3){
            db.execSQL("ALTER TABLE "+DatabaseInfo.USER_TABLE+" ADD COLUMN bfa_type integer ");
            db.execSQL("ALTER TABLE "+DatabaseInfo.BFR_TABLE+" ADD COLUMN bfa_type integer ");
        }else if(oldVersion==2 && newVersion==3){
            db.execSQL("ALTER TABLE "+DatabaseInfo.BFR_TABLE+" ADD COLUMN bfa_type integer ");
        }

    }
}
