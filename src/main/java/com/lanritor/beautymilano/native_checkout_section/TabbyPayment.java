package com.lanritor.beautymilano.native_checkout_section;

// Tabby instalments: for now the order is placed as for cash on delivery
// (saveorder, then MageNative_ViewOrder or MageNative_ViewOrder_Cancelled).
// The "paymentcode" extra is not relied on: MageNative_ReviewOrder passes Tamara's code here.
public class TabbyPayment extends PlacedOrderRazorPayAndCOD {
}
