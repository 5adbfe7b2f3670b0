package elreno.paging;

/**
 * The state of a data source's latest load, with a message for the fan where it ends in an empty
 * list or an error.
 */
public enum DataSourceStatus {
    LOADING, DONE, EMPTY, ERROR;

    private String mMessage;

    /**
     * @return the message of the latest load with this status
     */
    public String getMessage() {
        return mMessage;
    }

    DataSourceStatus withMessage(String message) {
        mMessage = message;
        return this;
    }
}
