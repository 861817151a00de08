/*
 * SQLiteOpenHelper for the version 1 resource database. onCreate creates the theme, filter, text,
 * effect, teachline and teachline id tables plus six video animation tables. Each uses "create
 * table if not exists" and an integer id primary key. A SQLException thrown during creation skips
 * the remaining create calls and is only printed, so onCreate still returns normally. When the
 * version rises, onUpgrade calls ThemeResDao.deleteByStoreType.
 */
package app.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnenor.resource.ThemeResDao;
import com.elnenor.utils.StoragePaths;

public class ResourceDbHelper extends SQLiteOpenHelper
{

    /**
     * The file name includes StoragePaths.testSuffix, so a different suffix opens a separate
     * database file.
     */
    public static final String DB_NAME = "CamHomeResourse" + StoragePaths.testSuffix + ".db";

    public ResourceDbHelper(Context context)
    {
        // Uses DB_NAME, no cursor factory and version 1. Raising this number is what makes
        // SQLiteOpenHelper run onUpgrade on an existing database file.
        this(context, DB_NAME, null, 1);
    }

    public ResourceDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        try
        {
            // The order matters because each create runs only if the previous ones did not throw.
            // createThemeTable quotes the desc column because DESC is an SQL keyword.
            createThemeTable(db);
            createFilterTable(db);
            createTextTable(db);
            createEffectTable(db);
            createTeachlineTable(db);
            createTeachlineIdTable(db);
            createVideoAnimationTables(db);
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Holds teachline ids with a time column. The id is both unique and the primary key.
     */
    private void createTeachlineIdTable(SQLiteDatabase db)
    {
        //教程idIds表
        db.execSQL("create table if not exists teachline_id_tool (id integer unique ,add_time long ,PRIMARY KEY(id));");
    }

    /**
     * Video animation groups and their animations (VideoTextAnimRepo), one pair per kind.
     */
    private void createVideoAnimationTables(SQLiteDatabase db) {
        // Makes two tables per kind, six in all. For example, "sticker" gives
        // video_animation_sticker_group, which has animation_type, and video_animation_sticker,
        // which has group_id, zip and animation_duration.
        for (String kind : new String[]{"template", "sticker", "text"}) {
            db.execSQL("create table if not exists video_animation_" + kind + "_group(id integer unique,name text ,cover text ,m_order integer ,tracking_code text ,animation_type text ,PRIMARY KEY(id));");
            db.execSQL("create table if not exists video_animation_" + kind + "(id integer unique,name text ,cover text ,m_order integer ,tracking_code text ,group_id text ,zip text ,animation_duration text ,PRIMARY KEY(id));");
        }
    }

    private void createFilterTable(SQLiteDatabase db) {
        // Because of "if not exists", editing this column list does not change a table that
        // already exists. A change like that needs a version bump and onUpgrade handling.
        db.execSQL("create table if not exists filter(id integer unique,name text ,tj_id text ,listThumb text ,alpha text ,thumb text ,detail text ,resType text ,camera integer ,watermark integer ,watermark_pic text ,vignette integer ,skipFace integer ,filter_type text ,table_pic text ,res text ,res_zip_path text ,res_up_zip_path text ,title text ,unlock_title text ,unlock_url text ,unlock_str text ,unlock_img text ,unlock text ,share_title text ,share_url text ,share_str text ,share_img text ,stat_share_id text ,cover text ,res_state_type integer ,tag_color text ,reddot_tips text, PRIMARY KEY(id));");
    }

    private void createEffectTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists effect(id integer unique,name text ,cover_pic text ,thumb_120 text ,type text ,tj_id text ,location text ,compose text ,iamge_info text ,scale text ,min_scale text ,max_scale text ,res_zip_path text ,res_up_zip_path text ,title text ,unlock_title text ,unlock_url text ,unlock_str text ,unlock_img text ,unlock text ,share_title text ,share_url text ,share_str text ,share_img text ,stat_share_id text ,cover text ,res_state_type integer ,tag_color text ,reddot_tips text, PRIMARY KEY(id));");
    }

    private void createTeachlineTable(SQLiteDatabase db) {
        db.execSQL("create table if not exists teachline(id integer unique,name text ,tj_id text ,cover text ,source text ,ratio text ,tags text ,difficulty text ,is_prompt text ,prompt_pic text ,prompt text ,user_info text ,is_hot text ,is_collected text ,my_add_time long ,from_type ingeter ,line_type text ,show_order integer ,parentId text ,PRIMARY KEY(id));");
    }

    /**
     * 创建文字素材表
     * @param db SQLiteDatabase数据库
     */
    private void createTextTable(SQLiteDatabase db) {
        // Has a column also named text, plus is_new_material at the end. The same "if not exists"
        // rule applies to later column changes.
        db.execSQL("create table if not exists text(id integer unique,name text ,tj_id text ,cover_img text ,thumb_120 text ,image_zip text ,res_zip_path text ,res_up_zip_path text ,title text ,unlock_title text ,unlock_url text ,unlock_str text ,unlock_img text ,unlock text ,share_title text ,share_url text ,share_str text ,share_img text ,stat_share_id text ,res_arr text,cover text ,res_state_type integer ,tag_color text ,reddot_tips text, is_new_material integer, PRIMARY KEY(id));");
    }

    /**
     * 创建主题素材表
     * @param db SQLiteDatabase数据库
     */
    private void createThemeTable(SQLiteDatabase db) {
        //主题表
        db.execSQL("create table if not exists theme(id integer unique,name text not null,stat_id text ,cover text ,icon text ,gro text ,search_key text ,'desc' text ,tag_color text ,theme_type text ,unlock text ,is_unlock integer ,unlock_title text ,unlock_url text ,unlock_str text ,unlock_img text ,share_title text ,share_url text ,share_str text ,share_img text ,stat_share_id text ,content text ,text text ,filter text ,light_effect text ,music_ids text ,video_text_ids text ,show_order integer ,down_time long ,is_hide integer ,store_type integer ,from_type integer ,free_limit_time_start long ,goods_info text ,has_new_theachline integer ,theme_user_mode integer ,show_type text,reddot_tips text, is_show integer ,PRIMARY KEY(id));");
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Runs only when the version goes up.
		if(newVersion > oldVersion)
        {
            try
            {
                ThemeResDao.deleteByStoreType(db);
            }
            catch(SQLException e)
            {
                e.printStackTrace();
                // If the delete fails, the method still returns normally, so SQLiteOpenHelper
                // records newVersion anyway and does not retry.
                return;
            }
            for(int i = oldVersion; i < newVersion; ++i)
            {
            }
        }
	}
}
