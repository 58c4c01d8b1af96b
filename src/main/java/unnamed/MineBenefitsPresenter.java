package unnamed;

/**
 * Presenter of the benefits screen; it only keeps its view.
 */
public class MineBenefitsPresenter implements MineBenefitsContract.Presenter {

    private MineBenefitsContract.View2 view;

    public MineBenefitsPresenter(MineBenefitsContract.View2 view) {
        this.view = view;
    }
}
