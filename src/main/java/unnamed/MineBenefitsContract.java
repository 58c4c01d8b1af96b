package unnamed;

/**
 * 我的权益页。The screen sends no request yet, so neither side has members of its own.
 */
public interface MineBenefitsContract {

    interface View2 extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
    }
}
