package com.lanritor.beautymilano.native_checkout_section;

// Tamara instalments: as TabbyPayment, on Tamara's checkout page
public class Tamara_Payment extends TabbyPayment {
	{
		gateway = "tamara";
	}
}
