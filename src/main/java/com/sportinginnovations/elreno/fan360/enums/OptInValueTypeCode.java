package com.sportinginnovations.elreno.fan360.enums;

/**
 * The answer stored for an opt-in.
 */
public enum OptInValueTypeCode {
    TRUE(true),
    FALSE(false);

    private final boolean mOptedIn;

    OptInValueTypeCode(boolean optedIn) {
        mOptedIn = optedIn;
    }

    /**
     * @return whether this answer means opted in
     */
    public boolean getBoolean() {
        return mOptedIn;
    }
}
