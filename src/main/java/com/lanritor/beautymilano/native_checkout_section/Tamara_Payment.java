package com.lanritor.beautymilano.native_checkout_section;

// Tamara instalments: for now the order is placed as for cash on delivery
// (saveorder, then MageNative_ViewOrder or MageNative_ViewOrder_Cancelled)
public class Tamara_Payment extends PlacedOrderRazorPayAndCOD {
}
