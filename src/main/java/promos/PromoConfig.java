package promos;

/**
 * The promotion settings of a screen; the screens of this app have none.
 */
public interface PromoConfig {
}
