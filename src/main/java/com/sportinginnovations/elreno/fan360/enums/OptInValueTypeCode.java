package com.sportinginnovations.elreno.fan360.enums;

/**
 * The answer stored for an opt-in.
 */
public enum OptInValueTypeCode {
    TRUE(true),
    FALSE(false);

    private final boolean mBoolean;

    OptInValueTypeCode(boolean value) {
        mBoolean = value;
    }

    /**
     * @return whether this answer means opted in
     */
    public boolean getBoolean() {
        return mBoolean;
    }
}
