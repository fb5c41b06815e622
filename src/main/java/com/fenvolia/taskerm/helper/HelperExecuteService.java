package com.fenvolia.taskerm.helper;

/**
 * What the task runner reports on the event bus.
 */
public final class HelperExecuteService {
    private HelperExecuteService() {
    }

    /** An SMS the app sent has its result (an Activity result code). */
    public static class SmsSentResult {
        private final int result;

        public SmsSentResult(int result) {
            this.result = result;
        }
    }
}
