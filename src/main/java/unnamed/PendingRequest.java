package unnamed;

final class PendingRequest {

	BadgeView view;
	int index;
	ColorBlend blend;

	PendingRequest(final BadgeView view) {
		super();
		this.view = view;
	}

}
