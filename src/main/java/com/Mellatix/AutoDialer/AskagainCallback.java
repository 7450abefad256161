package com.Mellatix.AutoDialer;

/**
 * Asks whether to request a permission again; the answer arrives through UserResponse.
 */
public interface AskagainCallback
{
	void showRequestPermission(UserResponse response);
	interface UserResponse
	{
		void result(boolean request);
	}
}
