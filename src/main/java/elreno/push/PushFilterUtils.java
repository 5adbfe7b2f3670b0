package elreno.push;

import com.sportinginnovations.elreno.fan360.organization.OrganizationRelationship;
import com.sportinginnovations.elreno.fan360.push.Subscription;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Sorts push topics by the organization that they belong to, so that a multisport club's fans
 * choose the topics of the club and of each of its sub-organizations apart.
 */
public final class PushFilterUtils {

    private PushFilterUtils() {
    }

    /**
     * @param subscriptions  push topics of any organizations
     * @param organizationId the id of one organization
     * @return that organization's topics, in the order given
     */
    public static List<Subscription> filterSubscriptions(List<Subscription> subscriptions, String organizationId) {
        List<Subscription> filtered = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            if (Objects.equals(organizationId, subscription.organizationId)) {
                filtered.add(subscription);
            }
        }
        return filtered;
    }

    /**
     * @param subscriptions push topics of any organizations
     * @param relatedOrgs   the sub-organizations
     * @return each sub-organization, in the order given, with its topics
     */
    public static LinkedHashMap<OrganizationRelationship, List<Subscription>> filterMultisportSubscriptions(
            List<Subscription> subscriptions, List<OrganizationRelationship> relatedOrgs) {
        LinkedHashMap<OrganizationRelationship, List<Subscription>> filtered = new LinkedHashMap<>();
        for (OrganizationRelationship relatedOrg : relatedOrgs) {
            filtered.put(relatedOrg, filterSubscriptions(subscriptions, relatedOrg.organizationId));
        }
        return filtered;
    }
}
