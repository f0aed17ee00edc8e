package unnamed;

/** A pickup the hero takes by walking onto it and pressing fire. */
public interface Interactable {

    boolean isTouching(Actor a);

    void activate(Player p);
}
