package elreno.domain;

/**
 * The side of the screen that a team of a stat event is shown on. LEFT holds the first team in
 * the client's participant order, RIGHT the second.
 */
public enum TeamDirection {
    LEFT,
    RIGHT
}
