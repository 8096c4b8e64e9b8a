/*
 * register and update put their fields into a JSONObject and post it through postRequest, which
 * form-encodes it with toQueryString. They then parse the reply as a JSON array and store values
 * through PrefsHelper. sendFeedback and sendReferrer go through the same postRequest but only
 * print the reply. The static fields response and resultArray are rewritten by every register or
 * update, so calls made at the same time from different threads can see each other's values.
 */
package brinoria.tamil.healthtips;

import android.content.Context;
import android.net.ParseException;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import brinoria.tamil.healthtips.Activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that post form-encoded requests to the server and store reply fields in the
 * "level" preferences. Each call blocks until the reply arrives. On the main thread Android
 * rejects the network call, and postRequest then logs it and returns null.
 */
public final class ServerUtils {

    /**
     * Shared by register and update; each call overwrites it, so it only holds the latest reply.
     */
    private static String response;
    /**
     * Log tag used by postRequest when it logs a caught exception.
     */
    private static final String TAG = "f";
    private static PrefsHelper prefsHelper = new PrefsHelper();
    /**
     * The parsed reply of the latest register or update; it is only read inside the call that set
     * it.
     */
    private static JSONArray resultArray;


    /**
     * Sends the device id, token, app version, Android release and screen values. On a JSON-array
     * reply it stores isvalid and the installed version code under both vcode and fcm_update.
     */
    public static void register(String regId, String deviceId, String vname, int vcode, Context context) {
        JSONObject jsonRequest = new JSONObject();
        try {
            // The device id is sent under the key "email".
            jsonRequest.put("email", deviceId);
            jsonRequest.put("regId", regId);
            jsonRequest.put("vname", vname);
            // "" + turns the int into text, so 12 is sent as "12".
            jsonRequest.put("vcode", "" + vcode);
            jsonRequest.put("andver", Build.VERSION.RELEASE);
            jsonRequest.put("sw", "" + context.getResources().getString(R.string.screen_identification));
            // The screen metrics come from preferences. If PrefsHelper returns null for one,
            // JSONObject.put removes that key and it is left out of the request.
            jsonRequest.put("asw", prefsHelper.getString2(context, "smallestWidth"));
            jsonRequest.put("w", prefsHelper.getString2(context, "widthPixels"));
            jsonRequest.put("h", prefsHelper.getString2(context, "heightPixels"));
            jsonRequest.put("d", prefsHelper.getString2(context, "density"));


            System.out.println("regId1 : " + regId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This blocks the calling thread until the exchange finishes or fails.
        response = postRequest("https://www.server.example/appgcm/gcmudalnalam/register.php", jsonRequest);
        System.out.println("response : " + response);
        try {

            System.out.println("ERROR----" + response);
            // Null means the request failed with an exception; the preferences stay unchanged.
            if (response == null) {
                System.out.println("ERROR----" + response + "1");
                return;
            }
            System.out.println("ERROR----" + response + "2");
            // A non-200 reply arrives as "false : 500", which is not a JSON array. The parse then
            // throws JSONException, the catch below takes it, and nothing is stored.
            resultArray = new JSONArray(response);
            System.out.println("result---/" + response);

            // Every element writes the same keys, so the last element's "isvalid" wins. An element
            // without an integer "isvalid" throws JSONException and skips the rest. An empty array
            // stores nothing.
            for (int i = 0; i < resultArray.length(); ++i) {
                final JSONObject jsonObject = resultArray.getJSONObject(i);
                final int isvalid = jsonObject.getInt("isvalid");
                prefsHelper.putInt2(context, "isvalid", isvalid);
                // Both keys get the installed version code from AppUtils, and are written only
                // after the reply parsed as a JSON array.
                prefsHelper.putInt2(context, "vcode", AppUtils.getVersionCode(context));
                prefsHelper.putInt2(context, "fcm_update", AppUtils.getVersionCode(context));

            }

        } catch (JSONException e) {

            System.out.println("ERROR----" + response + "3");
        } catch (ParseException e) {

            System.out.println("ERROR----" + response + "4");
        }
    }

    /**
     * Reports the version and token for this device. On a JSON-array reply with at least one
     * object it sets fcm_update to the installed version code.
     */
    public static void update(Context context, String vname, int vcode, String regId) {

        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("vname", vname);
            jsonRequest.put("vcode", Integer.toString(vcode));
            // The identity comes from MainActivity.getAndroidId instead of a parameter, and goes
            // under "email" as in register.
            jsonRequest.put("email", "" + MainActivity.getAndroidId(context));
            // The key is lowercase "regid" here but "regId" in register; renaming either changes what
            // that endpoint receives.
            jsonRequest.put("regid", regId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        response = postRequest("https://www.server.example/appgcm/gcmudalnalam/update.php", jsonRequest);
        System.out.println("response : " + response);
        try {

            System.out.println("ERROR----" + response);
            if (response == null) {
                System.out.println("ERROR----" + response + "1");
                return;
            }
            System.out.println("ERROR----" + response + "2");
            // Any reply that is not a JSON array, such as "false : 404", throws here and leaves
            // fcm_update unchanged.
            resultArray = new JSONArray(response);
            System.out.println("result---/" + response);

            // Elements are only checked to be objects (otherwise JSONException); their contents
            // are not read, and only fcm_update is written.
            for (int i = 0; i < resultArray.length(); ++i) {
                resultArray.getJSONObject(i);

                // An empty array never enters the loop, so fcm_update is left unchanged.
                prefsHelper.putInt2(context, "fcm_update", AppUtils.getVersionCode(context));

            }

        } catch (JSONException e) {

            System.out.println("ERROR----" + response + "3");
        } catch (ParseException e) {

            System.out.println("ERROR----" + response + "4");
        }
    }

    /**
     * Builds an x-www-form-urlencoded body with keys in iteration order. Each key and value is
     * UTF-8 encoded, so {"vcode":"12","vname":"1.2 b"} gives "vcode=12&vname=1.2+b". An empty
     * object gives "".
     */
    private static String toQueryString(JSONObject params) throws UnsupportedEncodingException, JSONException {
        StringBuilder builder = new StringBuilder();
        Iterator<String> keys = params.keys();
        // Suppresses the "&" before the first pair only.
        boolean first = true;
        while (keys.hasNext()) {
            String key = keys.next();
            // toString renders numbers and booleans as text, so every value is sent as a string.
            String value = params.get("" + key).toString();
            if (first) {
                first = false;
            } else {
                builder.append("&");
            }
            // URLEncoder turns a space into "+" and reserved or non-ASCII characters into %XX
            // sequences of their UTF-8 bytes.
            builder.append(URLEncoder.encode(key + "", "UTF-8"));
            builder.append("=");
            builder.append(URLEncoder.encode(value, "UTF-8"));
        }
        return builder.toString();
    }

    /**
     * Returns the first line of the body on HTTP 200 (empty string if the body is empty), "false :
     * <code>" for any other status, and null on any exception.
     */
    private static String postRequest(String address, JSONObject params) {
        // Stays null if any exception is thrown before the reply is read; callers check for null
        // to detect that case.
        String result = null;
        HttpURLConnection httpURLConnection = null;
        try {
            // The system property server.url (e.g. http://127.0.0.1:8088), when set, takes the
            // place of the address's scheme and host.
            URL url = new URL(address);
            if (System.getProperty("server.url") != null) {
                // getFile keeps the path and any query string, so only the scheme, host and port
                // are replaced.
                url = new URL(System.getProperty("server.url") + url.getFile());
            }
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            // setDoOutput(true) is what allows getOutputStream to send a request body with the
            // POST.
            httpURLConnection.setDoOutput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            // The body is written as UTF-8; it is plain ASCII anyway after the percent-encoding in
            // toQueryString.
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(toQueryString(params));
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            // Reading the status is what completes the exchange, so it must come after the body
            // writer is closed.
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The reply is decoded with the platform default charset, which is UTF-8 on
                // Android.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuffer sb = new StringBuffer("");
                // only the first line of the response is read
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    sb.append("" + readLine);
                }
                bufferedReader.close();
                result = sb.toString();
            } else {
                // Callers cannot tell this from a real reply except by trying to parse it; for
                // example a 404 status gives "false : 404".
                result = "false : " + responseCode;
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        } finally {
            if (httpURLConnection != null) {
                // Runs on every path, success or failure, to release the connection.
                httpURLConnection.disconnect();
            }
        }
        return result;
    }

    /**
     * Posts feedback text with an email, version code and device model, and prints whatever comes
     * back. It has no return value.
     */
    public static void sendFeedback(String feedback, String email, String vcode, String model) {

        String encodedFeedback = null;
        try {
            // The text is encoded here and again in toQueryString, so after form decoding the
            // server still sees it encoded once. For example, "a b" becomes "a+b", which is sent
            // as "a%2Bb".
            encodedFeedback = URLEncoder.encode(feedback, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "Healthtips");
            // If encodedFeedback is null, "" + encodedFeedback sends the text "null".
            jsonObject.put("feedback", "" + encodedFeedback);
            // "" + turns a null email, vcode or model into the text "null" instead of dropping the
            // key.
            jsonObject.put("email", "" + email);
            jsonObject.put("vcode", "" + vcode);
            jsonObject.put("model", "" + model);
            // The reply is only printed; a failed post is not reported to the caller.
            String response = postRequest("https://www.server.example/apps/appfeedback.php", jsonObject);
            System.out.println("response : " + response);
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("ERROR----" + e.getMessage());
        }

    }

    /**
     * Splits a referrer string into three fields and posts them with the device id under "email".
     * For "k1=x&k2=y&k3=z" it sends ref=x, mm=y and cn=z.
     */
    public static void sendReferrer(String deviceId, String referrer) {
        String ref = "", mm = "", cn = "";
        // Parsing is positional: the first three "&" parts fill ref, mm and cn whatever their key
        // names, and any later parts are ignored. A part with no "=" keeps its whole text, because
        // indexOf returns -1 and +1 gives 0. A null or empty referrer still posts three empty
        // fields.
        if (referrer != null && referrer.length() > 0) {
            String data[] = referrer.split("&");
            for (int i = 0; i < data.length; i++) {
                if (i == 0) {
                    ref = data[i].substring(data[i].indexOf("=") + 1);
                    System.out.println("Referrer===" + ref);
                } else if (i == 1) {
                    mm = data[i].substring(data[i].indexOf("=") + 1);
                    System.out.println("Referrer===" + mm);
                } else if (i == 2) {
                    cn = data[i].substring(data[i].indexOf("=") + 1);
                    System.out.println("Referrer===" + cn);
                }
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // A fixed app value is sent with every referrer post from this app.
            jsonObject.put("app", "HET");
            jsonObject.put("ref", "" + ref);
            jsonObject.put("mm", "" + mm);
            jsonObject.put("cn", "" + cn);
            jsonObject.put("email", "" + deviceId);
            String response = postRequest("https://server.example/apps/referrer.php", jsonObject);
            System.out.println("response : " + response);
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("ERROR----" + e.getMessage());
        }

    }
}
