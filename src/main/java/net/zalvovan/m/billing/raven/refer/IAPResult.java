package net.zalvovan.m.billing.raven.refer;

/** The outcome of a store call. */
public class IAPResult {
	public enum IAPResponse {
		RESPONSE_OK(0),
		PURCHASE_CANCELD(1),
		MARKET_ERROR(2),
		PARAMETER_INVALIDATE(3),
		NO_SUPPORTED_API(4);

		private final int code;

		IAPResponse(int code) {
			this.code = code;
		}
	}

	private final IAPResponse response;

	public IAPResult(IAPResponse response) {
		this.response = response;
	}

	public boolean isSuccess() {
		return response == IAPResponse.RESPONSE_OK;
	}

	/** The response's code, as the game gets it. */
	public int getResponse() {
		return response.code;
	}
}
