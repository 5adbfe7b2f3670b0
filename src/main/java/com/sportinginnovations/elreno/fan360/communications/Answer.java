package com.sportinginnovations.elreno.fan360.communications;

import java.util.Map;

/**
 * One answer of a poll or survey question. The chosen answer is also what is submitted.
 */
public class Answer {
    public String id;
    /** The answer's text, keyed by language code. */
    public Map<String, String> description;
    /** Hex color of the answer, such as "#1E88E5"; empty for the call-to-action color. */
    public String answerColor;
    /** Whether this is a right answer, for questions that have one. */
    public boolean correct;
    /** Whether the signed-in customer chose this answer. */
    public boolean userSelected;
    /** The share of the responses that chose this answer, 0 to 100. */
    public int percentage;
}
