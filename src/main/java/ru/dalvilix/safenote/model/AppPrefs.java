/*
 * Wraps the private SharedPreferences file "app_preferences" in typed getters and setters, each
 * with its own default, and each setter writes at once through commit. mEditor is shared and
 * reassigned by every setter. The password is stored encrypted with XCrypto under the key from
 * get_pass_crypt_key, but the default "1" is kept as plain text. The notes and temp folders sit
 * under the app's files directory and are created on every call that asks for them.
 */
package ru.dalvilix.safenote.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

import ru.dalvilix.safenote.controller.SortType;
import ru.dalvilix.safenote.util.XDir;
import ru.dalvilix.safenote.util.XIO;
import ru.dalvilix.safenote.util.crypto.fix.XCrypto;

public class AppPrefs {

	public static final String DEFAULT_PASS = "1";

	/**
	 * Reused by every setter: each one opens a fresh editor here and commits it before returning.
	 */
	private SharedPreferences.Editor mEditor;
	private SharedPreferences appPrefs;
	private Context context;
	
	public AppPrefs(Context context) {
		this.context = context;
		appPrefs = context.getSharedPreferences("app_preferences",
				Context.MODE_PRIVATE);
	}
	


	/**
	 * Turns an absolute path into one relative to the notes folder. For notes dir /x/notes,
	 * /x/notes/a/b.txt gives /a/b.txt and /x/notes itself gives /. A path not containing the notes
	 * path is returned unchanged.
	 */
	public String substRootFromPath(File file) throws Exception{
		String notesDir = getNotesDir().getAbsolutePath();
		String path = file.getAbsolutePath();

		String result = path;
		if (path.contains(notesDir)) {

			if (notesDir.equals(path)) {
				result = "/";
			} else {
				// The +1 skips the separator after the notes path, and the leading / is then put
				// back.
				result = "/" + path.substring(notesDir.length() + 1);
			}
		}
		return result;
	}

	
	/**
	 * Calls XDir.create on each call, so callers get the folder whether or not it existed before.
	 */
	public File getNotesDir() throws Exception{
		File result = XIO.combine(XIO.getAppFilesDir(context), "notes");
		XDir.create(result);
		return result;
	}
	
	public File getTempDir() throws Exception{
		File result = XIO.combine(XIO.getAppFilesDir(context), "temp");
		XDir.create(result);
		return result;
	}
	
	
	public String get_app_version(){
		return appPrefs.getString("app_version", "0");
	}
	
	public void set_app_version(String app_version){
		mEditor = appPrefs.edit();
		mEditor.putString("app_version", app_version);
		mEditor.commit();
	}
	
	/**
	 * True while no password has been saved, or when the stored string is literally the default,
	 * because set_pass writes only the encrypted form.
	 */
	public boolean get_is_default_pass(){
		String pass = appPrefs.getString("pass", DEFAULT_PASS);
		if (pass.equals(DEFAULT_PASS)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns the default "1" as is and decrypts any other stored value, so the result is always
	 * the plain password.
	 */
	public String get_secret_key() throws Exception{
		String pass = appPrefs.getString("pass", DEFAULT_PASS);
		if (pass.equals(DEFAULT_PASS)){
			return pass;
		}else{
			return XCrypto.decryptS2S(pass,get_pass_crypt_key());
		}
	}
	
	/**
	 * Saves only the encrypted text; get_secret_key reverses it with the same key.
	 */
	public void set_pass(String pass) throws Exception{
		mEditor = appPrefs.edit();
		mEditor.putString("pass", XCrypto.encryptS2S(pass,get_pass_crypt_key()));
		mEditor.commit();
	}
	
	public int get_lock_interval(){
		// Defaults to 40 when the user has never set it.
		return appPrefs.getInt("lock_interval", 40);
	}
	
	public void set_lock_interval(int lock_interval){
		mEditor = appPrefs.edit();
		mEditor.putInt("lock_interval", lock_interval);
		mEditor.commit();
	}
	
	public float get_etkm_font_scale(){
		return appPrefs.getFloat("etkm_font_scale", 1F);
	}
	
	public void set_etkm_font_scale(float etkm_font_scale){
		mEditor = appPrefs.edit();
		mEditor.putFloat("etkm_font_scale", etkm_font_scale);
		mEditor.commit();
	}
	
	public String get_sort_type(){
		// An unset sort order falls back to SortType.getAZ().
		return appPrefs.getString("sort_type", SortType.getAZ());
	}
	
	public void set_sort_type(String sort_type){
		mEditor = appPrefs.edit();
		mEditor.putString("sort_type", sort_type);
		mEditor.commit();
	}
	
	public int get_self_destruct_n_guess_before_warn(){
		// Stored under a key that adds "list" to the method's name; default 3.
		return appPrefs.getInt("self_destruct_list_n_guess_before_warn", 3);
	}
	
	public void set_self_destruct_n_guess_before_warn(int count){
		mEditor = appPrefs.edit();
		mEditor.putInt("self_destruct_list_n_guess_before_warn", count);
		mEditor.commit();
	}
	
	public int get_self_destruct_max_guess(){
		// Default 100 attempts.
		return appPrefs.getInt("self_destruct_max_guess", 100);
	}
	
	public void set_self_destruct_max_guess(int count){
		mEditor = appPrefs.edit();
		mEditor.putInt("self_destruct_max_guess", count);
		mEditor.commit();
	}
	
	public boolean get_self_destruct_warn_show(){
		return appPrefs.getBoolean("self_destruct_warn_show", true);
	}
	
	public void set_self_destruct_warn_show(boolean value){
		mEditor = appPrefs.edit();
		mEditor.putBoolean("self_destruct_warn_show", value);
		mEditor.commit();
	}
	
	public boolean get_self_destruct_enable(){
		return appPrefs.getBoolean("self_destruct_enable", false);
	}
	
	public void set_self_destruct_enable(boolean value){
		mEditor = appPrefs.edit();
		mEditor.putBoolean("self_destruct_enable",value);
		mEditor.commit();
	}
	
	public int get_self_destruct_cur_guess(){
		// The running count starts at 0 when nothing is stored.
		return appPrefs.getInt("self_destruct_cur_guess", 0);
	}
	
	public void set_self_destruct_cur_guess(int value){
		mEditor = appPrefs.edit();
		mEditor.putInt("self_destruct_cur_guess", value);
		mEditor.commit();
	}
	
	public int get_io_font_size_index(){
		// Index default 1 rather than a size, so callers map it to an actual font size.
		return appPrefs.getInt("io_font_size_index", 1);
	}
	
	public void set_io_font_size_index(int value){
		mEditor = appPrefs.edit();
		mEditor.putInt("io_font_size_index", value);
		mEditor.commit();
	}
	
	public long get_internal_memory_limit_mbytes(){
		// The stored key says bytes, but the value is read as is with default 50, and the method
		// name says megabytes.
		return appPrefs.getLong("internal_memory_limit_bytes", 50);
	}
	
	public void set_internal_memory_limit_mbytes(long value){
		mEditor = appPrefs.edit();
		mEditor.putLong("internal_memory_limit_bytes", value);
		mEditor.commit();
	}
	
	public boolean get_show_file_ext(){
		return appPrefs.getBoolean("show_file_ext", false);
	}
	
	public void set_show_file_ext(boolean value){
		mEditor = appPrefs.edit();
		mEditor.putBoolean("show_file_ext",value);
		mEditor.commit();
	}

	public boolean get_menu_location_top(){
		return appPrefs.getBoolean("menu_location_top", true);
	}
	
	public void set_menu_location_top(boolean value){
		mEditor = appPrefs.edit();
		mEditor.putBoolean("menu_location_top",value);
		mEditor.commit();
	}
	
	public String get_import_last_dir(){
		// null when no folder has been remembered yet; the export and backup folders below behave
		// the same way.
		return appPrefs.getString("import_last_dir", null);
	}
	
	public void set_import_last_dir(String value){
		mEditor = appPrefs.edit();
		mEditor.putString("import_last_dir", value);
		mEditor.commit();
	}
	
	public String get_export_last_dir(){
		return appPrefs.getString("export_last_dir", null);
	}
	
	public void set_export_last_dir(String value){
		mEditor = appPrefs.edit();
		mEditor.putString("export_last_dir", value);
		mEditor.commit();
	}
	
	public String get_backup_dir(){
		return appPrefs.getString("backup_dir", null);
	}
	
	public void set_backup_dir(String value){
		mEditor = appPrefs.edit();
		mEditor.putString("backup_dir", value);
		mEditor.commit();
	}
	
	public int get_ad_switch(){
		return appPrefs.getInt("ad_switch", 1);
	}
	
	public void set_ad_switch(int value){
		mEditor = appPrefs.edit();
		mEditor.putInt("ad_switch", value);
		mEditor.commit();
	}
	
	public boolean get_pass_enabled(){
		// Defaults to true, so a password is required until the user turns it off.
		return appPrefs.getBoolean("pass_enabled", true);
	}
	
	public void set_pass_enabled(boolean value){
		mEditor = appPrefs.edit();
		mEditor.putBoolean("pass_enabled",value);
		mEditor.commit();
	}

	
	/**
	 * Key used by both set_pass and get_secret_key; changing it makes previously stored passwords
	 * unreadable.
	 */
	private String get_pass_crypt_key(){
		return "1309";
	}

	
	/**
	 * Returns the fixed value 1 and never reads the preferences.
	 */
	public int get_c_camera_activity_result(){
		return 1;
	}
	
	
}
