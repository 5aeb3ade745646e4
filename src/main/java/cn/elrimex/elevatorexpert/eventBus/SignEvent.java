package cn.elrimex.elevatorexpert.eventBus;

public class SignEvent extends BaseMsgEvent<SignEvent.SignMethod> {
    public enum SignMethod {
        DEAL_SIGN_DATA
    }

    public SignEvent(SignMethod methodName) {
        super(methodName);
    }

    /**
     * @param base64 the signature PNG as Base64, empty when the pad was left blank
     */
    public SignEvent(SignMethod methodName, String base64) {
        super(methodName, base64);
    }
}
