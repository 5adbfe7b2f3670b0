/*
 * Unit tests for Account: setting opt-ins per channel, deep cloning, choosing the email shown to
 * the fan, and finding a connection by provider. Each test builds an Account in memory and checks
 * it only through its accessors.
 */
package com.sportinginnovations.elreno.fan360.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.Phone;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInValueTypeCode;
import com.sportinginnovations.elreno.fan360.enums.PhoneTypeCode;
import com.sportinginnovations.elreno.fan360.enums.UsernameTypeCode;

import org.junit.Test;

import java.util.Collections;

public class AccountTest {

    @Test
    public void setOptInByTypeAddsThenReplacesTheChannelsValue() {
        Account account = new Account();
        // A new Account has no opt-ins, so the first set must add an entry.
        assertFalse(account.hasOptInByType(OptInChannelTypeCode.AUTO_CHECKIN));

        account.setOptInByType(OptInChannelTypeCode.AUTO_CHECKIN, OptInValueTypeCode.TRUE);
        assertTrue(account.getOptInByType(OptInChannelTypeCode.AUTO_CHECKIN).optInValue.key.getBoolean());

        // Setting the same channel again replaces its entry, so the list still holds one opt-in
        // and its value is now false.
        account.setOptInByType(OptInChannelTypeCode.AUTO_CHECKIN, OptInValueTypeCode.FALSE);
        assertEquals(1, account.optIns.size());
        assertFalse(account.getOptInByType(OptInChannelTypeCode.AUTO_CHECKIN).optInValue.key.getBoolean());
    }

    @Test
    public void cloneIsDeepAndKeepsTypeCodes() {
        Account account = new Account();
        Phone phone = new Phone();
        phone.type = new ReferenceTerm<>(PhoneTypeCode.CELL);
        phone.preferred = true;
        phone.number = "555-0100";
        account.phones.add(phone);

        // The clone is changed afterwards and the original is left alone; the original keeps its
        // number and its opt-ins only if the phones list, each Phone and the opt-ins are all
        // copied.
        Account copy = account.clone();
        copy.getPreferredPhone().number = "555-0199";
        copy.setOptInByType(OptInChannelTypeCode.AUTO_CHECKIN, OptInValueTypeCode.TRUE);

        // The single phone is both preferred and CELL, so the preferred-phone and mobile-phone
        // lookups reach the same entry here.
        assertEquals("555-0199", copy.getMobilePhone().number);
        assertEquals("555-0100", account.getMobilePhone().number);
        assertFalse(account.hasOptInByType(OptInChannelTypeCode.AUTO_CHECKIN));
    }

    @Test
    public void visibleEmailFallsBackToTheLoginsEmailUsername() {
        Account account = new Account();
        // With no user, the account has no Fan360 login and no email to show.
        assertFalse(account.hasFan360());
        assertNull(account.getVisibleEmail());

        Username username = new Username();
        username.type = new ReferenceTerm<>(UsernameTypeCode.EMAIL);
        username.userName = "login@example.com";
        account.user = new Account.User();
        account.user.usernames = Collections.singletonList(username);
        // An email-type username counts as a Fan360 login and gives the visible email while no
        // account email is preferred.
        assertTrue(account.hasFan360());
        assertEquals("login@example.com", account.getVisibleEmail());

        Email email = new Email();
        email.email = "fan@example.com";
        account.emails.add(email);
        // A non-preferred account email does not replace the login's email; marking it preferred
        // does.
        assertEquals("login@example.com", account.getVisibleEmail());
        email.preferred = true;
        assertEquals("fan@example.com", account.getVisibleEmail());
    }

    @Test
    public void connectionIsFoundByItsNetwork() {
        Account account = new Account();
        AccountConnection google = new AccountConnection();
        google.type = new ReferenceTerm<>(AccountConnectionTokenProviderTypeCode.GOOGLE);
        account.connections.add(google);

        // The lookup returns the very object that was added, and null for a provider with no
        // connection.
        assertSame(google, account.getConnectionByType(AccountConnectionTokenProviderTypeCode.GOOGLE));
        assertNull(account.getConnectionByType(AccountConnectionTokenProviderTypeCode.FACEBOOK));
    }
}
