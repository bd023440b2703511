/*
 * Keeps one shared helper for the qingDB.db database at schema version 1, created lazily by the
 * synchronized getInstance and returned unchanged on later calls. When the database is opened for
 * the first time, onCreate builds the people table and seeds the single row that the unlock screen
 * reads as its password.
 */
package DBSQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//用于创建和更新数据库

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    //单例实例
    private static MySQLiteOpenHelper myInstance;

    //创建帮助类的实例
    public static synchronized MySQLiteOpenHelper getInstance(Context context) {
        // Synchronized with the null check, so concurrent first calls still create only one
        // helper.
        if (myInstance == null) {
            myInstance = new MySQLiteOpenHelper(context, "qingDB.db", null, 1);
        }
        return myInstance;
    }

    //构造函数
    private MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        //创建一个数据库qingDB.db
        super(context, name, factory, version);
    }


    /**
     * Runs only when the database file does not exist yet; on a fresh table autoincrement gives
     * the seeded row _id 1, the row the unlock screen queries.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建一个people表,有_id、name、shijian1和shijian2数据项
        db.execSQL("create table people(_id integer primary key autoincrement,name text,shijian1 text,shijian2 text)");
        //初始密码123456，定时充电时段为空(0:0到0:0)
        db.execSQL("insert into people(name,shijian1,shijian2) values(?,?,?)", new Object[]{"123456", "0:0", "0:0"});

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
