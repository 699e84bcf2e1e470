/*
 * Writes the two stored id strings into a value that accept receives: for kind 0 a Bundle gets one
 * of them as request_id, and for any other kind a JSONObject gets both inside a nested pii object.
 */
package app.core;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class BundleFieldWriter implements ValueConsumer {

    public final String primaryId;
    public final String secondaryId;
    public final int kind;

    /**
     * The first two arguments become primaryId and secondaryId, and the third picks the branch
     * that accept runs.
     */
    public BundleFieldWriter(
            String userId,
            String sessionId,
            int categoryIndex) {
        this.kind = categoryIndex;
        this.primaryId = userId;
        this.secondaryId = sessionId;
    }

    @Override
    public final void accept(Object errorCode) {
        // accept casts its argument to a Bundle for kind 0 and to a JSONObject for any other kind.
        int currentKind = this.kind;
        String token = this.secondaryId;
        String strExtra = this.primaryId;

        switch(currentKind) {
            case 0:
                Bundle adIdBundle = (Bundle) errorCode;

                BooleanFlag requestIdFlag = Flags.REQUEST_ID;
                FlagSource flagSource = FlagSource.instance;
                FlagProvider flagProvider = flagSource.provider;
                boolean isEnabled = (boolean) flagProvider.get(requestIdFlag);

                // With the flag on secondaryId is written, and with it off primaryId is written.
                if (isEnabled) {
                    adIdBundle.putString("request_id", token);
                } else {
                    adIdBundle.putString("request_id", strExtra);
                }
                break;
            default:
                JSONObject piiBundle = (JSONObject) errorCode;
                try {
                    // Reuses the pii object or creates it before adding both values; a
                    // JSONException is only logged, so any value already put stays.
                    piiBundle = AppUtils.getOrCreateJsonObject("pii", piiBundle);
                    piiBundle.put("doritos", strExtra);
                    piiBundle.put("doritos_v2", token);
                } catch (JSONException e) {
                    AdLog.log("Failed putting doritos string.");
                }
        }
    }
}
