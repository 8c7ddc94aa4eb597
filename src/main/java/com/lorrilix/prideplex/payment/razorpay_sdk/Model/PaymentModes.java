/*
 * Holds the state of one payment mode row, its display data and the lists of choices it expands
 * to. It does no work beyond storing what the constructor is given.
 */
package com.lorrilix.prideplex.payment.razorpay_sdk.Model;

import com.lorrilix.prideplex.payment.razorpay_sdk.Model.RazorpayData.CreditCardDebitCard;

import java.util.ArrayList;

/**
 * One payment mode row (upi, card, wallet, net banking) with its logo, whether it renews, whether
 * the row is expanded, and the choices it holds.
 */
public class PaymentModes {
    /**
     * The only field with a setter; setOpen toggles it to expand or collapse the row.
     */
    private boolean isOpen;
    private String mode;
    private String image;
    private int isRecurring;
    private boolean isSelected;
    /**
     * The four lists are stored as passed, so any of them may be null, and changes made through
     * the getters reach this object.
     */
    private ArrayList<Upi> upiList;
    private ArrayList<CreditCardDebitCard> cardList;
    private ArrayList<Wallets> walletsList;
    private ArrayList<NetBankingBanks> netBankingList;

    public PaymentModes(boolean isOpen, String mode, String image, int isRecurring, boolean isSelected,
                        ArrayList<Upi> upiList, ArrayList<CreditCardDebitCard> cardList,
                        ArrayList<Wallets> walletsList, ArrayList<NetBankingBanks> netBankingList) {
        this.isOpen = isOpen;
        this.mode = mode;
        this.image = image;
        this.isRecurring = isRecurring;
        this.isSelected = isSelected;
        this.upiList = upiList;
        this.cardList = cardList;
        this.walletsList = walletsList;
        this.netBankingList = netBankingList;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getMode() {
        return mode;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the stored int, not a boolean.
     */
    public int isRecurring() {
        return isRecurring;
    }

    public ArrayList<Upi> getUpiList() {
        return upiList;
    }

    public ArrayList<Wallets> getWalletsList() {
        return walletsList;
    }

    public ArrayList<NetBankingBanks> getNetBankingList() {
        return netBankingList;
    }
}
