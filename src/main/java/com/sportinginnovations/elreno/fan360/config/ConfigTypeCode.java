package com.sportinginnovations.elreno.fan360.config;

/**
 * Kinds of organization configuration that the app asks Fan360 for. The name is what the
 * request path carries and what a config wrapper's type code holds.
 */
public enum ConfigTypeCode {
    PROFILE_TERMS_OF_SERVICE,
    ELRENO_HOME,
    ELRENO_MEDIA_HEADLINES
}
