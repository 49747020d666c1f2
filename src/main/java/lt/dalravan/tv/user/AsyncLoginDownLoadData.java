/*
 * Downloads the signed-in user's data after login in a fixed order: user info, settings, genres,
 * channels, TV shows, then recommendations. Profile fields go into the settings SharedPreferences
 * and lists into local databases. Work runs in doInBackground, where each step pushes a progress
 * string to the optional dialog, and any server error or exception sets errorCode and ends the run
 * with a null result. Lists are fetched only when their stored refresh time says an update is
 * needed, or, except recommendations, when the language changed during this login. onPostExecute
 * turns the result into the callback's success or failure call.
 */
package lt.dalravan.tv.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.text.ParseException;

import lt.dalravan.tv.BaseMethods;
import lt.dalravan.tv.Cons;
import lt.dalravan.tv.ErrorDecoder;
import lt.dalravan.tv.Logm;
import lt.dalravan.tv.R;
import lt.dalravan.tv.database.DatabaseChannels;
import lt.dalravan.tv.database.DatabaseGenres;
import lt.dalravan.tv.database.DatabaseRecommended;
import lt.dalravan.tv.database.DatabaseTvShows;
import lt.dalravan.tv.gui.DialogProgressCustom;
import lt.dalravan.tv.json.JsonGenres;
import lt.dalravan.tv.json.JsonRecommend;
import lt.dalravan.tv.json.JsonTvShow;
import lt.dalravan.tv.models.ObjGenre;
import lt.dalravan.tv.models.ObjRecommend;
import lt.dalravan.tv.models.ObjTvShow;
import lt.dalravan.tv.server.HttpRequestUtils;
import lt.dalravan.tv.server.ObjHttpResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncLoginDownLoadData extends AsyncTask<String, String, String> {

    private Context ctx;
    private DatabaseGenres dbGn;
    private DatabaseChannels dbCN;
    private DatabaseTvShows dbTvSh;
    private DatabaseRecommended dbR;
    private GetLoginDownloadDataCallback callback;
    private String oldLanguage;
    private SharedPreferences refs;
    /**
     * Set on every failure path before doInBackground returns null and read by onPostExecute:
     * parse errors take the code ErrorDecoder gives, settings errors 9, encoding 2, IO 4 or 403,
     * anything else 6.
     */
    private int errorCode;
    private DialogProgressCustom dill;
    /**
     * Server-provided timezone offset from user info, saved to preferences; the database writes
     * below use timeZoneOffset from the device instead.
     */
    private long offset = 0;
    private long timeZoneOffset = 0;

    public AsyncLoginDownLoadData(Context ctx, GetLoginDownloadDataCallback listener, DialogProgressCustom dil) {
        this.ctx = ctx;
        this.callback = listener;
        this.dill = dil;
        timeZoneOffset = BaseMethods.getTimeZoneOffset();


    }

    @Override
    protected void onPreExecute() {
        // Read before the settings request overwrites "lang", so comparing it later shows whether
        // this login changed the language.
        refs = ctx.getSharedPreferences("setttings_pref", Context.MODE_PRIVATE);
        oldLanguage = refs.getString("lang", "no_language");

        dbGn = new DatabaseGenres(ctx);
        dbCN = new DatabaseChannels(ctx);
        dbTvSh = new DatabaseTvShows(ctx);
        dbR = new DatabaseRecommended(ctx);

    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        JSONObject jsons = null;
        boolean isLangsDiffer;


        try {

            // Session reads the same preferences file that onPreExecute opened as refs.
            String access_token = Session.getAccessToken(ctx);

            // One timestamp serves the whole run, so every freshness check below compares against
            // the same moment.
            long now = System.currentTimeMillis();

            publishProgress(ctx.getString(R.string.download_user_info));
            String resps = getMethod(Cons.getUserInfoLink(Session.getUsername(ctx)), access_token);
            Logm.e("log_tag", "UserInfo: " + resps);
            jsons = new JSONObject(resps);

            // A response with no "error" field, or an empty one, counts as success; the same test
            // guards every request below.
            if (jsons.optString("error", "").equalsIgnoreCase("")) {
                resolveUserInfo(jsons);
            } else {
                errorCode = ErrorDecoder.parseJsonsError(jsons);
                return response;
            }

            publishProgress(ctx.getString(R.string.download_user_settings));

            resps = getMethod(Cons.getSettingsLink(Session.getUsername(ctx)), access_token);
            jsons = new JSONObject(resps);
            if (jsons.optString("error", "").equalsIgnoreCase("")) {
                resolveUserSettings(jsons);
            } else {
                // Settings failures use the fixed code 9 rather than decoding the error object.
                errorCode = 9;
                return response;
            }

            // resolveUserSettings stored "lang" with apply(), which updates the in-memory
            // preferences at once, so this read sees the new language; the resource default
            // applies only if nothing was stored.
            String thiLang = refs.getString("lang", ctx.getString(R.string.current_lang));


            if (!oldLanguage.equalsIgnoreCase(thiLang)) {
                isLangsDiffer = true;
            } else {
                isLangsDiffer = false;
            }

            publishProgress(ctx.getString(R.string.download_genres));

            long lastGenresUpdate = refs.getLong("genres_refresh_date", 0);
            // The language is also appended to the link, so a language change forces a refetch
            // even when the stored copy is still fresh.
            if (BaseMethods.isUpdateNeeded(now, lastGenresUpdate, 1) || isLangsDiffer) {


                resps = getMethod(Cons.getGenresLink(Session.getUsername(ctx)) + "/" + thiLang, access_token);
                jsons = new JSONObject(resps);
                if (jsons.optString("error", "").equalsIgnoreCase("")) {

                    resolveGenres(jsons);
                } else {
                    errorCode = ErrorDecoder.parseJsonsError(jsons);
                    return response;
                }

            }


            publishProgress(ctx.getString(R.string.download_channels));

            long lastChannelsUpdate = refs.getLong("channels_refresh_date", 0);
            if (BaseMethods.isUpdateNeeded(now, lastChannelsUpdate, 1) || isLangsDiffer) {

                Logm.e("log_tag", "pre  " + Cons.getChannelsLink(Session.getUsername(ctx)) + "/" + thiLang);
                resps = getMethod(Cons.getChannelsLink(Session.getUsername(ctx)) + "/" + thiLang, access_token);
                jsons = new JSONObject(resps);
                if (jsons.optString("error", "").equalsIgnoreCase("")) {
                    resolveChannels(jsons);
                } else {
                    errorCode = ErrorDecoder.parseJsonsError(jsons);
                    return response;
                }

            }

            publishProgress(ctx.getString(R.string.download_tv_shows));

            long lastTvShowsUpdate = refs.getLong("tv_shows_refresh_date", 0);
            if (BaseMethods.isUpdateNeeded(now, lastTvShowsUpdate, 1) || isLangsDiffer) {

                resps = getMethod(Cons.getTvShowsLink(Session.getUsername(ctx)) + "/" + thiLang, access_token);
                jsons = new JSONObject(resps);
                if (jsons.optString("error", "").equalsIgnoreCase("")) {
                    resolveTvshows(jsons);
                } else {
                    errorCode = ErrorDecoder.parseJsonsError(jsons);
                    return response;
                }

            }

            publishProgress(ctx.getString(R.string.download_recomended));

            long lastRecommended = refs.getLong("recommended_refresh_date", 0);

            // The recommendations link carries no language and ignores isLangsDiffer, so only the
            // refresh time decides.
            if (BaseMethods.isUpdateNeeded(now, lastRecommended, 1)) {
                resps = getMethod(Cons.getRecommendedLink(Session.getUsername(ctx)), access_token);
                jsons = new JSONObject(resps);
                if (jsons.optString("error", "").equalsIgnoreCase("")) {
                    resolveRecommends(jsons);
                } else {
                    errorCode = ErrorDecoder.parseJsonsError(jsons);
                    return response;
                }
            }

            response = "OK";


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            errorCode = 2;
        } catch (JSONException e) {
            e.printStackTrace();

            // jsons holds the last object that parsed, possibly an earlier successful response,
            // and is still null if the user info response itself did not parse.
            errorCode = ErrorDecoder.parseJsonsError(jsons);
        } catch (IOException e) {
            e.printStackTrace();
            if (e.getMessage() != null && e.getMessage().contains("No authentication challenges found")) {
                errorCode = HttpURLConnection.HTTP_FORBIDDEN;
            } else {
                // Every other IOException, including a timeout from getMethod, ends up as 4.
                errorCode = 4;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 6;
        }


        return response;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (dill != null) {
            if (dill.isShowing()) {
                // The first value is the step label given to publishProgress; nothing changes when
                // the dialog is missing or hidden.
                dill.setLoadingMessageText(values[0]);
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {

        // null means some step failed and errorCode says why; "OK" is returned only after every
        // step finished.
        if (result == null) {
            //// THERE IS ERROR
            callback.datagetfailure(errorCode);
        } else {
            callback.dataget();
        }

    }

    private void resolveUserInfo(JSONObject jsons) throws JSONException {
        // getJSONObject throws when "userdata" is absent, which doInBackground catches as a
        // JSONException; the opt calls fall back to 0 or empty strings for missing fields.
        JSONObject js = jsons.getJSONObject("userdata");
        int profileId = js.optInt("profileId");
        int userId = js.optInt("userId");
        int equipmentId = js.optInt("equipmentId");
        offset = js.optLong("timezoneOffset", 0);
        String username = js.optString("userName");
        String userSurname = js.optString("userSurname");
        String userEmail = js.optString("userEmail");
        String archivesFlag = js.optString("archivesFlag");
        SharedPreferences.Editor sEdit = refs.edit();
        sEdit.putInt("profileId", profileId);
        sEdit.putInt("userId", userId);
        sEdit.putInt("equipmentId", equipmentId);
        sEdit.putLong("timezoneOffset", offset);
        sEdit.putString("userName", username);
        sEdit.putString("userSurname", userSurname);
        sEdit.putString("userEmail", userEmail);
        sEdit.putString("archivesFlag", archivesFlag);
        sEdit.apply();
    }

    private void resolveUserSettings(JSONObject jsons) throws JSONException {
        JSONObject js = jsons.getJSONObject("settings");

        String lang = js.optString("lang");
        String tz = js.optString("tz");
        int location = js.optInt("location");
        Long inacttimeout = js.optLong("inacttimeout", 0);

        SharedPreferences.Editor sEdit = refs.edit();

        // Keeps the first two characters, so "en_US" becomes "en", and "lv-LV" becomes "lv" and
        // then "lt"; a one-character value makes substring throw, ending the run with code 6. An
        // empty value falls back to the app's current language resource.
        if (!lang.equalsIgnoreCase("")) {
            lang = lang.substring(0, 2);
            if (lang.equalsIgnoreCase("lv")) {
                lang = "lt";
            }
        } else {
            lang = ctx.getString(R.string.current_lang);
        }
        sEdit.putString("lang", lang);
        sEdit.putString("tz", tz);
        sEdit.putInt("location", location);
        sEdit.putLong("inacttimeout", inacttimeout);
        sEdit.apply();
    }

    private void resolveGenres(JSONObject jsons) throws JSONException {

        JSONArray genrs = jsons.getJSONArray("genres");

        // The table is cleared before inserts, and if a genre fails to parse midway the table
        // stays partial and the refresh date is not stamped, so the next run fetches again.
        dbGn.deleteGenres();
        for (int i = 0; i < genrs.length(); i++) {
            JSONObject obj = genrs.getJSONObject(i);
            ObjGenre genre = JsonGenres.parseJson(obj);
            dbGn.addGenre(genre);
        }

        refs.edit().putLong("genres_refresh_date", System.currentTimeMillis()).apply();

    }

    private void resolveChannels(JSONObject jsons) throws JSONException, ParseException {
        JSONArray channels = jsons.getJSONArray("channels");
        // Replaces all channels in one batch call, passing the device timezone offset along with
        // the raw array.
        dbCN.deleteAll();

        dbCN.addChannels(channels, timeZoneOffset);

        refs.edit().putLong("channels_refresh_date", System.currentTimeMillis()).apply();

    }

    private void resolveTvshows(JSONObject jsons) throws JSONException {
        JSONArray tvshows = jsons.getJSONArray("tvshows");

        // Same replace-then-stamp order as genres: clear, insert each parsed show, then record the
        // refresh time.
        dbTvSh.deleteAllTvShows();
        for (int i = 0; i < tvshows.length(); i++) {
            JSONObject obj = tvshows.getJSONObject(i);
            ObjTvShow show = JsonTvShow.parseJson(obj);
            dbTvSh.addTvShow(show);
        }
        refs.edit().putLong("tv_shows_refresh_date", System.currentTimeMillis()).apply();

    }

    private void resolveRecommends(JSONObject jsons) throws JSONException, ParseException {
        JSONArray recomended = jsons.getJSONArray("recomended");
        dbR.deleteAllRecomendations();
        for (int i = 0; i < recomended.length(); i++) {
            JSONObject obj = recomended.getJSONObject(i);
            // Each recommendation is parsed with the device timezone offset, unlike genres and
            // shows.
            ObjRecommend recoms = JsonRecommend.parseJson(obj, timeZoneOffset);
            dbR.addRecommendations(recoms);
        }
        refs.edit().putLong("recommended_refresh_date", System.currentTimeMillis()).apply();
    }

    /**
     * Turns the transport error codes from HttpRequestUtils into exceptions: 8 becomes
     * SocketTimeoutException and 4 a plain IOException, both caught by doInBackground's
     * IOException branch; other codes return the body as is.
     */
    public String getMethod(String link, String acessToken) throws IOException {
        ObjHttpResponse rez = HttpRequestUtils.getFromServer(ctx, link, acessToken);
        if (rez.getException() == 8) {
            throw new SocketTimeoutException();
        } else if (rez.getException() == 4) {
            throw new IOException();
        }
        return rez.getResponse();
    }

    /**
     * Implemented by the caller; both methods run from onPostExecute on the UI thread.
     */
    public interface GetLoginDownloadDataCallback {
        void dataget();

        void datagetfailure(int errorCode);
    }

}
