package elreno.module.brand.adapter;

/**
 * Told when a related organization is picked in the brand page's list.
 */
public interface RelatedOrgSelectedListener {

    /**
     * @param position the picked row's position, header rows included
     */
    void onRelatedOrgSelected(int position);
}
