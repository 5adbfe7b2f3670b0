package com.sportinginnovations.elreno.fan360.account;

import com.sportinginnovations.elreno.fan360.common.Address;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.Phone;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInValueTypeCode;
import com.sportinginnovations.elreno.fan360.enums.PhoneTypeCode;
import com.sportinginnovations.elreno.fan360.enums.UsernameTypeCode;

import java.util.ArrayList;
import java.util.List;

import elreno.util.JsonUtil;

/**
 * A fan's Fan360 account: profile, contact details, logins, opt-ins and loyalty cards.
 */
public class Account {
    public String id;
    public String givenName;
    public String surname;
    /** The gender chosen from the gender reference set; its key is the term's key. */
    public ReferenceTerm<String> gender;
    /** Whether the customer agreed to receive emails. */
    public boolean optedIn;
    /**
     * The Fan360 login, with username and password; null for an account made through a social
     * network only.
     */
    public User user;
    public List<AccountConnection> connections = new ArrayList<>();
    public List<Email> emails = new ArrayList<>();
    public List<Phone> phones = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<OptIn> optIns = new ArrayList<>();
    public List<CustomerLoyaltyCard> customerLoyaltyCards = new ArrayList<>();

    /**
     * @return a deep copy, so that edits to it and to its lists leave this account unchanged
     */
    @Override
    public Account clone() {
        return JsonUtil.fromJson(JsonUtil.getGson().toJson(this), Account.class);
    }

    /**
     * @return whether the account has a Fan360 login of its own, besides any social network
     */
    public boolean hasFan360() {
        return user != null;
    }

    /**
     * @return the email marked preferred, or null
     */
    public Email getPreferredEmail() {
        for (Email email : emails) {
            if (email.preferred) return email;
        }
        return null;
    }

    /**
     * @return whether an email is marked preferred
     */
    public boolean hasPreferredEmail() {
        return getPreferredEmail() != null;
    }

    /**
     * @return the address to show as the account's email: the preferred email, else the first
     * email username of the Fan360 login, else null
     */
    public String getVisibleEmail() {
        Email email = getPreferredEmail();
        if (email != null) return email.email;
        if (user != null && user.usernames != null) {
            for (Username username : user.usernames) {
                if (username.type != null && username.type.key == UsernameTypeCode.EMAIL) {
                    return username.userName;
                }
            }
        }
        return null;
    }

    /**
     * @return the phone marked preferred, or null
     */
    public Phone getPreferredPhone() {
        for (Phone phone : phones) {
            if (phone.preferred) return phone;
        }
        return null;
    }

    /**
     * @return the first cell phone, or null
     */
    public Phone getMobilePhone() {
        for (Phone phone : phones) {
            if (phone.type != null && phone.type.key == PhoneTypeCode.CELL) return phone;
        }
        return null;
    }

    /**
     * @return whether the account has a cell phone
     */
    public boolean hasMobilePhone() {
        return getMobilePhone() != null;
    }

    /**
     * @return the address marked preferred, or null
     */
    public Address getPreferredAddress() {
        for (Address address : addresses) {
            if (address.preferred) return address;
        }
        return null;
    }

    /**
     * @return whether an address is marked preferred
     */
    public boolean hasPreferredAddress() {
        return getPreferredAddress() != null;
    }

    /**
     * @return whether a gender with a key is set
     */
    public boolean hasGender() {
        return gender != null && gender.key != null;
    }

    /**
     * @return the opt-in stored for the channel, or null
     */
    public OptIn getOptInByType(OptInChannelTypeCode channel) {
        for (OptIn optIn : optIns) {
            if (optIn.optInChannel != null && optIn.optInChannel.key == channel) return optIn;
        }
        return null;
    }

    /**
     * @return whether an opt-in with a value is stored for the channel
     */
    public boolean hasOptInByType(OptInChannelTypeCode channel) {
        OptIn optIn = getOptInByType(channel);
        return optIn != null && optIn.optInValue != null && optIn.optInValue.key != null;
    }

    /**
     * Stores the value for the channel, replacing the one stored before.
     */
    public void setOptInByType(OptInChannelTypeCode channel, OptInValueTypeCode value) {
        OptIn optIn = getOptInByType(channel);
        if (optIn == null) {
            optIn = new OptIn();
            optIn.optInChannel = new ReferenceTerm<>(channel);
            optIns.add(optIn);
        }
        optIn.optInValue = new ReferenceTerm<>(value);
    }

    /**
     * @return the connection through the given social network, or null
     */
    public AccountConnection getConnectionByType(AccountConnectionTokenProviderTypeCode type) {
        for (AccountConnection connection : connections) {
            if (connection.type != null && connection.type.key == type) return connection;
        }
        return null;
    }

    /**
     * The Fan360 login of an account.
     */
    public static class User {
        /** The names the user can log in with; the first is used to re-authenticate. */
        public List<Username> usernames;
    }

    /**
     * The customer's answer for one opt-in channel.
     */
    public static class OptIn {
        public ReferenceTerm<OptInChannelTypeCode> optInChannel;
        public ReferenceTerm<OptInValueTypeCode> optInValue;
    }
}
