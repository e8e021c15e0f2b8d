/*
 * Names the database file and its four tables, and holds the CREATE TABLE statements that
 * GoodDatabaseHelper runs when the database is first made. Each table has an autoincrement integer
 * id key, and rows in user, bfr and girth carry a subUserId column.
 */
package zalvotia.net.cn.goodtype.db;

public class DatabaseInfo {
    public static final String DB_NAME = "good_type.db";
    public static final String USER_TABLE = "user";
    public static final String BFR_TABLE = "bfr";
    public static final String GIRTH_TABLE = "girth";
    public static final String DEVICE = "device";

    /**
     * bfa_type is part of the fresh schema here, and onUpgrade adds it by ALTER TABLE for files
     * made at version 1, so a column added to this statement also needs a matching upgrade step.
     */
    public static final String CREATE_USER = "create table "+USER_TABLE + "(id integer primary key autoincrement,"
            +"subUserId integer,"
            +"parentId integer,"
            +"nickname text,"
            +"sex integer,"
            +"birthday text,"
            +"photo text,"
            +"height integer,"
            +"targetWeight real,"
            +"createTime integer,"
            +"updateTime integer,"
            +"status integer,"
            + "bfa_type integer)";

    /**
     * bfr also ends with bfa_type, which onUpgrade adds when moving to version 3. Its uploadTime
     * and createTime are text, while user stores createTime as an integer.
     */
    public static final String CREATE_BFR = "create table "+ BFR_TABLE +"(id integer primary key autoincrement,"
            +"subUserId integer,"
            +"weightId integer,"
            +"uploadTime text,"
            +"createTime text,"
            +"weight real,"
            +"bmi real,"
            +"bfr real,"
            +"sfr real,"
            +"uvi real,"
            +"rom real,"
            +"bmr real,"
            +"bm real,"
            +"vwc real,"
            +"bodyage integer,"
            +"pp real,"
            +"adc integer,"
            +"fromDevice text,"
            +"appVersion text,"
            +"weightLbPoint integer,"
            +"weightStPoint integer,"
            +"weightOriPoint integer,"
            +"weightKgPoint integer,"
            + "bfa_type integer)";

    /**
     * girth has no bfa_type column, and onUpgrade never alters this table.
     */
    public static final String CREATE_GIRTH = "create table "+ GIRTH_TABLE+"(id integer primary key autoincrement,"
            +"subUserId integer,"
            +"girthId integer,"
            +"uploadTime text,"
            +"createTime text,"
            +"shoudler real,"
            +"upperarmgirth real,"
            +"bust real,"
            +"waistline real,"
            +"hipline real,"
            +"thighgirth integer,"
            +"calfgirth real,"
            +"fromDevice text,"
            +"appVersion text)";

    /**
     * device rows carry userId rather than subUserId.
     */
    public static final String CREATE_DEVICE = "create table "+ DEVICE+"(id integer primary key autoincrement,"
            +"macAddress text,"
            +"model integer,"
            +"type integer,"
            +"deviceType integer,"
            +"userId integer,"
            +"byName text,"
            +"remarkName text)";

}
