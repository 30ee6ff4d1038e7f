/*
 * Stores and reads named user, event, date and cached JSON values in the application's default
 * SharedPreferences, one key per value. Every setter opens its own editor and commits
 * synchronously, so each call is a separate write that finishes before it returns, and several
 * setters called in a row are not applied together. Each getter reads the same key literal as its
 * setter and returns an empty string, or 0 for the int values, when nothing is stored.
 * destroysession clears the whole preferences file, removing every key set here at once.
 */
package Class;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The class keeps no values of its own in memory, so two Session objects built from any Context of
 * the same app see the same stored data, and a value set through one is read back at once through
 * the other.
 */
public class Session {

	/**
	 * The app's default preferences, fetched once in the constructor; every method below reads or
	 * writes through this field.
	 */
	private SharedPreferences prefs;

	public Session(Context cntx) {
		// getDefaultSharedPreferences resolves the app's default preferences file from the
		// Context, so which Activity or Service is passed does not change which data is seen.
		prefs = PreferenceManager.getDefaultSharedPreferences(cntx);

	}
	public void destroysession(){
		// Clearing goes through one editor, so every key is removed in a single commit; a getter
		// called afterwards returns its default, for example getlangue gives an empty string and
		// getVisitNews gives 0.
		SharedPreferences.Editor editor = prefs.edit();
        // clear removes all keys of the default preferences file, including any written to that
        // file by other code, not only the keys named in this class.
        editor.clear();
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded; the result is ignored here, as it is in every setter.
        editor.commit();
	}
	
	/* *********************Langue************************ */
	public void setlangue(String langue) {
		// Each setter builds a fresh editor, puts one value and commits it right away; passing
		// null removes the key, so the getter then falls back to an empty string.
		prefs.edit().putString("langue", langue).commit();
	}

	public String getlangue() {
		// An empty string is the default, so callers cannot tell a stored empty value from a value
		// that was never set.
		String langue = prefs.getString("langue", "");
		return langue;
	}
	/*************************Produit ***************************/
	public void setProduit(String produit){
		prefs.edit().putString("produit", produit).commit();
	} 
	public String getProduit(){
		String produit = prefs.getString("produit", "");
		return produit;
	}
	public void setIdProd(String id){
		// Stored under the short key "id"; any other code that uses "id" in the default
		// preferences shares this same value.
		prefs.edit().putString("id", id).commit();
	}
	
	public String getIdProd(){
		String id = prefs.getString("id", "");
		return id;
	}
	public void setDoctype(String doctype){
		prefs.edit().putString("doctype", doctype).commit();
	}
	
	public String getDoctype(){
		String doctype = prefs.getString("doctype", "");
		return doctype;
	}
	
	public void setRubrique(String rubrique){
		prefs.edit().putString("rubrique", rubrique).commit();
	}
	
	public String getRubrique(){
		String rubrique = prefs.getString("rubrique", "");
		return rubrique;
	}
	public void setPays(String pays){
		prefs.edit().putString("pays", pays).commit();
	}
	
	public String getPays(){
		String pays = prefs.getString("pays", "");
		return pays;
	}
	public void setState(String state){
		prefs.edit().putString("state", state).commit();
	}
	
	public String getState(){
		String state = prefs.getString("state", "");
		return state;
	}
	public void setVille(String ville){
		prefs.edit().putString("ville", ville).commit();
	}
	
	public String getVille(){
		String ville = prefs.getString("ville", "");
		return ville;
	}
	public void setCp(String cp){
		prefs.edit().putString("cp", cp).commit();
	}
	
	public String getCp(){
		String cp = prefs.getString("cp", "");
		return cp;
	}
	public void setAddress(String address){
		prefs.edit().putString("address", address).commit();
	}
	
	public String getAddress(){
		String address = prefs.getString("address", "");
		return address;
	}
	public void setActivite(String activite){
		prefs.edit().putString("activite", activite).commit();
	}
	
	public String getActivite(){
		String activite = prefs.getString("activite", "");
		return activite;
	}
	public void setJob(String job){
		prefs.edit().putString("job", job).commit();
	}
	
	public String getJob(){
		String job = prefs.getString("job", "");
		return job;
	}
	public void setMail(String mail){
		prefs.edit().putString("mail", mail).commit();
	}
	
	public String getMail(){
		String mail = prefs.getString("mail", "");
		return mail;
	}
	
	public void setCompany(String company){
		prefs.edit().putString("company", company).commit();
	}
	
	public String getCompany(){
		String company = prefs.getString("company", "");
		return company;
	}
	public void setPhone(String phone){
		prefs.edit().putString("phone", phone).commit();
	}
	
	public String getPhone(){
		String phone = prefs.getString("phone", "");
		return phone;
	}
	public void setAllProduct(String allProduct){
		// The key is the plural "allProducts" while the method names are singular; the setter and
		// getter must keep the same literal or reads return an empty string.
		prefs.edit().putString("allProducts", allProduct).commit();
	}
	
	public String getAllProduct(){
		String allProduct = prefs.getString("allProducts", "");
		return allProduct;
	}
	public void setMailing(String mailing){
		prefs.edit().putString("mailing", mailing).commit();
	}
	
	public String getMailing(){
		String mailing = prefs.getString("mailing", "");
		return mailing;
	}
	public void setPiloteLincId(String lincId){
		// The Pilote keys start with a capital letter; keys are case-sensitive, so "pilotelincid"
		// would be a different, empty entry.
		prefs.edit().putString("PiloteLincId", lincId).commit();
	}
	
	public String getPiloteLincId(){
		String lincId = prefs.getString("PiloteLincId", "");
		return lincId;
	}
	public void setPiloteType(String type){
		prefs.edit().putString("PiloteType", type).commit();
	}
	
	public String getPiloteType(){
		String type = prefs.getString("PiloteType", "");
		return type;
	}
	public void setPiloteAut(String aut){
		prefs.edit().putString("PiloteAut", aut).commit();
	}
	
	public String getPiloteAut(){
		String aut = prefs.getString("PiloteAut", "");
		return aut;
	}
	public void setPiloteQualif(String qualif){
		prefs.edit().putString("PiloteQualif", qualif).commit();
	}
	
	public String getPiloteQualif(){
		String qualif = prefs.getString("PiloteQualif", "");
		return qualif;
	}
	
	public void setPiloteNotif(String notif){
		prefs.edit().putString("PiloteNotif", notif).commit();
	}
	
	public String getPiloteNotif(){
		String notif = prefs.getString("PiloteNotif", "");
		return notif;
	}
	
	public void setComments(String comments){
		prefs.edit().putString("comments", comments).commit();
	}
	public String getComments(){
		String comments = prefs.getString("comments", "");
		return comments;
	}
	
	public void setUser(String user){
		prefs.edit().putString("user", user).commit();
	}

	public String getUser(){
		String user = prefs.getString("user", "");
		return user;
	}
	
	public void setUserMdp(String userMdp){
		// The key is all lowercase "usermdp" although the parameter is camel case; only the
		// literal matters for reading it back.
		prefs.edit().putString("usermdp", userMdp).commit();
	}

	public String getUserMdp(){
		String userMdp = prefs.getString("usermdp", "");
		return userMdp;
	}
	public void setContact(String contact){
		prefs.edit().putString("contact", contact).commit();
	}

	public String getContact(){
		String contact = prefs.getString("contact", "");
		return contact;
	}
	public void setName(String u_name){
		prefs.edit().putString("name", u_name).commit();
	}

	public String getName(){
		String u_name = prefs.getString("name", "");
		return u_name;
	}
	public void setFirstName(String first_name){
		prefs.edit().putString("firstname", first_name).commit();
	}

	public String getFirstName(){
		String first_name = prefs.getString("firstname", "");
		return first_name;
	}
	public void setIdEvent(String id_event){
		prefs.edit().putString("id_event", id_event).commit();
	}

	public String getIdEvent(){
		String id_event = prefs.getString("id_event", "");
		return id_event;
	}
	public void setDateEvent(String date_event){
		prefs.edit().putString("date_event", date_event).commit();
	}

	public String getDateEvent(){
		String date_event = prefs.getString("date_event", "");
		return date_event;
	}
	
	public void setNomEvent(String nom_event){
		prefs.edit().putString("nom_event", nom_event).commit();
	}

	public String getNomEvent(){
		String nom_event = prefs.getString("nom_event", "");
		return nom_event;
	}

	public void setLieuEvent(String lieu_event){
		prefs.edit().putString("lieu_event", lieu_event).commit();
	}

	public String getLieuEvent(){
		String lieu_event = prefs.getString("lieu_event", "");
		return lieu_event;
	}
	
	public void setPageActuel(String pageActuel){
		// The current page is kept under the key "page", not "pageActuel", so that literal is what
		// getPageActuel must read.
		prefs.edit().putString("page", pageActuel).commit();
	}

	public String getPageActuel(){
		String pageActuel = prefs.getString("page", "");
		return pageActuel;
	}
	public void setVisitNews(int intNews){
		// The visit counters are stored with putInt; reading one of these keys with getString, or
		// a string key with getInt, throws ClassCastException, so each key must keep one type.
		prefs.edit().putInt("intNews", intNews).commit();
	}

	public int getVisitNews(){
		// Returns 0 when the counter was never set or after destroysession, so a first read after
		// a clear gives 0 and setVisitNews(getVisitNews() + 1) would then store 1.
		int intNews = prefs.getInt("intNews", 0);
		return intNews;
	}
	public void setVisitHome(int intHome){
		prefs.edit().putInt("intHome", intHome).commit();
	}

	public int getVisitHome(){
		int intHome = prefs.getInt("intHome", 0);
		return intHome;
	}
	public void setVisitEvents(int intEvents){
		prefs.edit().putInt("intEvents", intEvents).commit();
	}

	public int getVisitEvents(){
		int intEvents = prefs.getInt("intEvents", 0);
		return intEvents;
	}
	
	public void setLastDate(String date_time){
		// The last-date keys share the prefix "mydate" followed by a section name, for example
		// "mydate" alone, "mydateh" and "mydatecontact"; each getter must use exactly the key its
		// setter writes.
		prefs.edit().putString("mydate", date_time).commit();
	}

	public String getLastDate(){
		String date_time = prefs.getString("mydate", "");
		return date_time;
	}
	public void setLastDateH(String dh){
		prefs.edit().putString("mydateh", dh).commit();
	}

	public String getLastDateH(){
		String dh = prefs.getString("mydateh", "");
		return dh;
	}
	
	public void setLastDateContact(String dc){
		prefs.edit().putString("mydatecontact", dc).commit();
	}

	public String getLastDateContact(){
		String dc = prefs.getString("mydatecontact", "");
		return dc;
	}

	public void setLastDateFindUs(String datefindus){
		prefs.edit().putString("mydatefindus", datefindus).commit();
	}

	public String getLastDateFindUs(){
		String datefindus = prefs.getString("mydatefindus", "");
		return datefindus;
	}
	

	public void setFindUs(String findus){
		// Section content uses an "m" prefix ("mFindus", "mPhotos", "mBackg", "mInfo", "mVideos"),
		// separate from the matching "mydate..." timestamp key, so the two are written by separate
		// calls and can be out of step if only one is set.
		prefs.edit().putString("mFindus", findus).commit();
	}

	public String getFindUs(){
		String findus = prefs.getString("mFindus", "");
		return findus;
	}
	
	public void setLastDatePhotos(String datephotos){
		prefs.edit().putString("mydatephotos", datephotos).commit();
	}

	public String getLastDatePhotos(){
		String datephotos = prefs.getString("mydatephotos", "");
		return datephotos;
	}
	public void setPhotos(String photos){
		prefs.edit().putString("mPhotos", photos).commit();
	}

	public String getPhotos(){
		String photos = prefs.getString("mPhotos", "");
		return photos;
	}
	public void setLastDateBackgrounders(String datebackg){
		prefs.edit().putString("mydatebackgrounders", datebackg).commit();
	}

	public String getLastDateBackgrounders(){
		String datebackg = prefs.getString("mydatebackgrounders", "");
		return datebackg;
	}
	public void setBackgrounders(String backg){
		prefs.edit().putString("mBackg", backg).commit();
	}

	public String getBackgrounders(){
		String backg = prefs.getString("mBackg", "");
		return backg;
	}
	public void setLastDateInfographics(String dateinfo){
		prefs.edit().putString("mydateinfographics", dateinfo).commit();
	}

	public String getLastDateInfographics(){
		String dateinfo = prefs.getString("mydateinfographics", "");
		return dateinfo;
	}
	public void setInfographics(String info){
		prefs.edit().putString("mInfo", info).commit();
	}

	public String getInfographics(){
		String info = prefs.getString("mInfo", "");
		return info;
	}
	public void setLastDateVideos(String datevideos){
		prefs.edit().putString("mydatevideos", datevideos).commit();
	}

	public String getLastDateVideos(){
		String datevideos = prefs.getString("mydatevideos", "");
		return datevideos;
	}
	public void setVideos(String videos){
		prefs.edit().putString("mVideos", videos).commit();
	}

	public String getVideos(){
		String videos = prefs.getString("mVideos", "");
		return videos;
	}
	public void setLastDateEvents(String dateevents){
		prefs.edit().putString("mydateevents", dateevents).commit();
	}

	public String getLastDateEvents(){
		String dateevents = prefs.getString("mydateevents", "");
		return dateevents;
	}
	public void setEventsDay(String eventsday){
		// Stores the day's events under "mEvents", a key distinct from "mydateevents", which holds
		// the last events date.
		prefs.edit().putString("mEvents", eventsday).commit();
	}

	public void setLastDateNews(String mLastupdateNews) {
		// The news date key is "mydatenews", following the same "mydate" prefix as the other
		// sections.
		prefs.edit().putString("mydatenews", mLastupdateNews).commit();
		
	}

	public String getLastDateNews() {
		String mLastupdateNews = prefs.getString("mydatenews", "");
		return mLastupdateNews;
	}

	public void setNews(String mNews) {
		// The key is "mNewss" with a double s; any read of this value must use that exact
		// spelling.
		prefs.edit().putString("mNewss", mNews).commit();
		
	}
	public void setBeginDate(String dateBegin){
		prefs.edit().putString("begindate", dateBegin).commit();		
	}
	
	public String getBeginDate() {
		String dateBegin = prefs.getString("begindate", "");
		return dateBegin;
	}
	
	public void setEndDate(String dateEnd){
		prefs.edit().putString("enddate", dateEnd).commit();		
	}
	
	public String getEndDate() {
		String dateEnd = prefs.getString("enddate", "");
		return dateEnd;
	}
	
	public void setSaveJsonTypeEvent(String saveJsonTypeEvent){
		// The event-type JSON is kept under "jsonapp", a key that does not follow the method name,
		// while the other cached JSON values use "json" plus the section name.
		prefs.edit().putString("jsonapp", saveJsonTypeEvent).commit();
	}
	
	public String getSaveJsonTypeEvent() {
		// Returns an empty string when nothing was cached, which is not valid JSON, so a caller
		// has to check for it before parsing.
		String saveJsonTypeEvent = prefs.getString("jsonapp", "");
		return saveJsonTypeEvent;
	}
	
	public void setSaveJsonNews(String saveJsonNews){
		prefs.edit().putString("jsonnews", saveJsonNews).commit();
	}
	
	public String getSaveJsonNews() {
		String saveJsonNews = prefs.getString("jsonnews", "");
		return saveJsonNews;
	}
	public void setSaveJsonHome(String saveJsonHome){
		prefs.edit().putString("jsonhome", saveJsonHome).commit();
	}
	
	public String getSaveJsonHome() {
		String saveJsonHome = prefs.getString("jsonhome", "");
		return saveJsonHome;
	}
	
	public void setSaveJsonEvents(String saveJsonEvents){
		prefs.edit().putString("jsonevents", saveJsonEvents).commit();
	}
	
	public String getSaveJsonEvents() {
		String saveJsonEvents = prefs.getString("jsonevents", "");
		return saveJsonEvents;
	}
	
	public void setSaveJsonAccess(String saveJsonAcess){
		// Written and read under "jsonacess"; this method and getSaveJsonAccess must keep that
		// exact key.
		prefs.edit().putString("jsonacess", saveJsonAcess).commit();
	}

	public String getSaveJsonAccess() {
		String saveJsonAcess = prefs.getString("jsonacess", "");
		return saveJsonAcess;
	}
	
	public void setSaveJsonPhotos(String saveJsonPhotos){
		prefs.edit().putString("jsonphotos", saveJsonPhotos).commit();
	}

	public String getSaveJsonPhotos() {
		String saveJsonPhotos = prefs.getString("jsonphotos", "");
		return saveJsonPhotos;
	}
	
	public void setSaveJsonVideos(String saveJsonVideos){
		prefs.edit().putString("jsonvideos", saveJsonVideos).commit();
	}

	public String getSaveJsonVideos() {
		String saveJsonVideos = prefs.getString("jsonvideos", "");
		return saveJsonVideos;
	}
	
	public void setSaveJsonBackgrounders(String saveJsonBackgrounders){
		prefs.edit().putString("jsonbackgrounders", saveJsonBackgrounders).commit();
	}

	public String getSaveJsonBackgrounders() {
		String saveJsonBackgrounders = prefs.getString("jsonbackgrounders", "");
		return saveJsonBackgrounders;
	}
	
	public void setSaveJsonInfographics(String saveJsonInfographics){
		prefs.edit().putString("jsoninfographics", saveJsonInfographics).commit();
	}

	public String getSaveJsonInfographics() {
		String saveJsonInfographics = prefs.getString("jsoninfographics", "");
		return saveJsonInfographics;
	}
	
	public void setSettingsPress(String settingsPress){
		// The two settings values live under separate keys, "settingspress" and "settingsevents";
		// changing one leaves the other as stored.
		prefs.edit().putString("settingspress", settingsPress).commit();
	}

	public String getSettingsPress() {
		String settingsPress = prefs.getString("settingspress", "");
		return settingsPress;
	}
	
	public void setSettingsEvents(String settingsEvent){
		prefs.edit().putString("settingsevents", settingsEvent).commit();
	}

	public String getSettingsEvents() {
		String settingsEvent = prefs.getString("settingsevents", "");
		return settingsEvent;
	}
	
	public void setHeightNews(int mheight){
		// The news height is stored as an int under "HeightNews"; getHeightNews returns 0 until
		// this has been called.
		prefs.edit().putInt("HeightNews", mheight).commit();
		
	}
	public int getHeightNews(){
		int mheight = prefs.getInt("HeightNews", 0);
		return mheight;
	}
	
	public void setPosition(int mpos){
		// The position is kept as a single int shared by every caller of this class, so setting it
		// from one place replaces the value every other reader sees.
		prefs.edit().putInt("Position", mpos).commit();
		
	}
	public int getPosition(){
		// Defaults to 0 when unset, the same value as a stored position of 0, so the two cases
		// cannot be told apart.
		int mpos = prefs.getInt("Position", 0);
		return mpos;
	}
	
}
