/* Stand-in for the SMS verification SDK (cn.smssdk.SMSSDK): it would text a code to a phone and
 * check the code typed back. Here the code is kept in memory (a test reads it with lastCode) and
 * the registered handlers are answered at once, on the calling thread. */
package cn.smssdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Issues 4-digit verification codes per phone number and accepts only the code issued.
 */
public final class SMSSDK {

    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final CopyOnWriteArrayList<EventHandler> sHandlers =
            new CopyOnWriteArrayList<EventHandler>();
    /** phone number -> the code last issued for it and not yet used */
    private static final Map<String, String> sCodes = new ConcurrentHashMap<String, String>();
    private static final Random sRandom = new Random();

    private SMSSDK() {
    }

    /** Nothing to set up: no SMS gateway is contacted. */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        sHandlers.addIfAbsent(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        sHandlers.remove(handler);
    }

    /** Answers EVENT_GET_SUPPORTED_COUNTRIES with an empty list. */
    public static void getSupportedCountries() {
        notifyHandlers(EVENT_GET_SUPPORTED_COUNTRIES, RESULT_COMPLETE,
                new ArrayList<Map<String, Object>>());
    }

    /** Issues a new 4-digit code for phone (replacing any earlier one) and answers EVENT_GET_VERIFICATION_CODE. */
    public static void getVerificationCode(String country, String phone) {
        sCodes.put(phone, String.format(Locale.US, "%04d", sRandom.nextInt(10000)));
        notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    /**
     * Answers EVENT_SUBMIT_VERIFICATION_CODE: RESULT_COMPLETE if code is the one issued for phone
     * (the code is then used up), otherwise RESULT_ERROR with a Throwable.
     */
    public static void submitVerificationCode(String country, String phone, String code) {
        if (code != null && sCodes.remove(phone, code)) {
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("Wrong verification code for " + phone));
        }
    }

    /** The code issued for phone and not yet used, or null (for tests, which cannot read SMS). */
    public static String lastCode(String phone) {
        return sCodes.get(phone);
    }

    private static void notifyHandlers(int event, int result, Object data) {
        for (EventHandler handler : sHandlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
