package elreno.service;

/**
 * MIME types that the app puts on the content it hands to other apps.
 */
public enum MIMEType {
    /** An image of any format. */
    IMAGE_UNKNOWN("image/*");

    private final String mValue;

    MIMEType(String value) {
        mValue = value;
    }

    /**
     * @return the MIME type as written in an intent, such as "image/*"
     */
    @Override
    public String toString() {
        return mValue;
    }
}
