package cn.elrimex.elevatorexpert.eventBus;

public class RunParaEvent extends BaseMsgEvent<RunParaEvent.RunParaMethod> {
    /**
     * The values are also the what of the run-data page's handler messages.
     */
    public enum RunParaMethod {
        READ_RUN_PARA_WITH_WAIT(0),
        READ_RUN_PARA_NO_WAIT(1),
        UPDATE_RUN_TIME(2),
        UPDATE_RUN_COUNT(3),
        WAIT_OUT_TIME(4);

        private final int value;

        RunParaMethod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * null for a value that is none of these
         */
        public static RunParaMethod getType(int value) {
            for (RunParaMethod method : values()) {
                if (method.value == value) return method;
            }
            return null;
        }
    }

    public RunParaEvent(RunParaMethod methodName) {
        super(methodName);
    }
}
