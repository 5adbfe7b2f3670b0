package elreno.domain;

/**
 * The role of a team in a stat event: the home team or the visiting team.
 */
public enum TeamType {
    HOME,
    VISITOR
}
