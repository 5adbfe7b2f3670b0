package com.sportinginnovations.elreno.fan360.config;

/**
 * Kinds of tab pages whose layout comes from Fan360. The name is what the request path carries.
 */
public enum TabConfigTypeCode {
    ELRENO_BRAND_PAGE
}
