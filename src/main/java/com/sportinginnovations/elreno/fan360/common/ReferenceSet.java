package com.sportinginnovations.elreno.fan360.common;

import java.util.List;

/**
 * A named list of reference terms served by Fan360, such as the gender choices of a profile.
 */
public class ReferenceSet {
    /** The set's terms, in display order. */
    public List<ReferenceTerm<String>> refTerms;
}
