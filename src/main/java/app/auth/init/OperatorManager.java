package app.auth.init;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's operator from its MCC+MNC: "CMCC" (China Mobile), "CUCC" (China Unicom), "CTCC"
 * (China Telecom), else "Unknown_Operator".
 */
public class OperatorManager {
    private static final OperatorManager INSTANCE = new OperatorManager();

    public static OperatorManager getInstance() {
        return INSTANCE;
    }

    public String getOperator(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager or a null SIM operator ends as Unknown_Operator. The null
        // check matters because a switch on a null String would throw. Only exact codes match.
        String simOperator = telephony == null ? "" : telephony.getSimOperator();
        switch (simOperator == null ? "" : simOperator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return "Unknown_Operator";
        }
    }
}
