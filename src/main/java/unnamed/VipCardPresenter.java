package unnamed;

/**
 * Handles a tap on a membership card's apply button while the card is still in its purchase step.
 */
public interface VipCardPresenter {
    void onVipCardClick(String memberId);
}
