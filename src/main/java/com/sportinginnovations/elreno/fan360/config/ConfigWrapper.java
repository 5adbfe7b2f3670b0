package com.sportinginnovations.elreno.fan360.config;

import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;

/**
 * One configuration entry of an organization: its type code and the configuration itself.
 *
 * @param <T> the type of the configuration
 */
public class ConfigWrapper<T> {
    public ReferenceTerm<ConfigTypeCode> typeCd;
    public T config;
}
