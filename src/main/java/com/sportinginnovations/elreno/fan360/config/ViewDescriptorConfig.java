package com.sportinginnovations.elreno.fan360.config;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;

import java.util.List;

/**
 * A page built by the server: an optional hero row followed by the rows to show. Each row is
 * read as the descriptor class of its type.
 */
public class ViewDescriptorConfig {
    public ViewDescriptor heroDescriptor;
    public List<ViewDescriptor> viewDescriptors;
}
