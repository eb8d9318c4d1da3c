package cn.quateza.patient.commonlib.common;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desp 短信验证码自动填写: on a change of the SMS store, reads the newest received message and
 * hands its 4 to 6 digit code to the screen.
 */
public class AutoGetCodeObserver extends ContentObserver {

    public interface AutoCodeInterface {
        void autoFill(String code);
    }

    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

    private final Context context;
    private final AutoCodeInterface autoCodeInterface;

    public AutoGetCodeObserver(Context context, Handler handler, AutoCodeInterface autoCodeInterface) {
        super(handler);
        this.context = context;
        this.autoCodeInterface = autoCodeInterface;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SMS_INBOX, new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                String body = cursor.getString(0);
                Matcher matcher = CODE.matcher(body == null ? "" : body);
                if (matcher.find() && autoCodeInterface != null) {
                    autoCodeInterface.autoFill(matcher.group(1));
                }
            }
        } catch (SecurityException e) {
            // no permission to read messages: the code is typed by hand
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
