package app.stub;

/*
 * Stands in for the outside client app "com.xmcy.hykb", which cannot be installed here: its auth
 * provider content://com.hykb.cloudgame/getAuth (query() returns a Cursor whose extras carry the
 * signed-in user as user_info_sdk_id, user_info_sdk_token, user_info_sdk_type, user_info_sdk_nick)
 * and its installation through Robolectric's ShadowPackageManager: the package, optionally with the
 * provider and the authorize screen com.xmcy.hykb.app.ui.mine.AuthorizeUserActivity. That screen's
 * result (request code 1001: resultCode 100 with the same four extras, authorizeResult()) and the
 * id-card screen's (1002: extras "status", "msg") are sent by tests with shadowOf(activity).receiveResult.
 * The user's token is any text: the stand-in backend takes it and issues the access token.
 */

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class ClientApp extends ContentProvider {
    public static final String PACKAGE = "com.xmcy.hykb";
    public static final String AUTHORITY = "com.hykb.cloudgame";
    public static final String AUTHORIZE_ACTIVITY = "com.xmcy.hykb.app.ui.mine.AuthorizeUserActivity";

    private static String uid = "10001";
    private static String type = "1";
    private static String token = "hykb-token-10001";
    private static String nick = "快爆玩家";

    /** The user signed in to the client app. */
    public static void setUser(String uid, String type, String token, String nick) {
        ClientApp.uid = uid;
        ClientApp.type = type;
        ClientApp.token = token;
        ClientApp.nick = nick;
    }

    /** Installs the package, with the auth provider and/or the authorize activity when asked. */
    public static void install(boolean withProvider, boolean withAuthorizeActivity) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PACKAGE;
        if (withProvider) {
            ProviderInfo provider = new ProviderInfo();
            provider.packageName = PACKAGE;
            provider.name = ClientApp.class.getName();
            provider.authority = AUTHORITY;
            pkg.providers = new ProviderInfo[] {provider};
            Robolectric.buildContentProvider(ClientApp.class).create(AUTHORITY);
        }
        if (withAuthorizeActivity) {
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = PACKAGE;
            activity.name = AUTHORIZE_ACTIVITY;
            pkg.activities = new ActivityInfo[] {activity};
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
    }

    /** The data the authorize screen sends back with resultCode 100. */
    public static Intent authorizeResult() {
        return new Intent().putExtras(user());
    }

    private static Bundle user() {
        Bundle extras = new Bundle();
        extras.putString("user_info_sdk_id", uid);
        extras.putString("user_info_sdk_token", token);
        extras.putString("user_info_sdk_type", type);
        extras.putString("user_info_sdk_nick", nick);
        return extras;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"getAuth".equals(uri.getLastPathSegment())) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"user_info_sdk_id"});
        cursor.setExtras(user());
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
