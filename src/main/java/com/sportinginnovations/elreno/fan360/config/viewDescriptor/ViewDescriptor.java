package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.sportinginnovations.elreno.fan360.common.DataValidator;

import java.io.IOException;
import java.io.Serializable;

import elreno.util.JsonUtil;

/**
 * One row of a server-built page, and the base of every descriptor that a view shows. Where JSON
 * is read as a plain ViewDescriptor (a page's rows), each object becomes the descriptor class of
 * its {@link #type}; an unknown type gives a plain ViewDescriptor without a type, which is not
 * valid. Descriptors are equal when they hold the same content, as JSON holds it.
 */
@JsonAdapter(ViewDescriptor.ByTypeAdapterFactory.class)
public class ViewDescriptor implements DataValidator, Serializable {
    public String id;
    public ViewType type;
    /** Token for the next page of comm rows, when there is one. */
    public String nextToken;
    public NavigationType navigationType;
    /** What the navigation opens, such as a deep link. */
    public String navigationValue;

    /**
     * A row needs a known type, and an id by which paging tells rows apart.
     */
    @Override
    public boolean hasValidData() {
        return type != null && id != null && !id.isEmpty();
    }

    /**
     * @param other the descriptor now in this one's place
     * @return true when the other descriptor shows something different
     */
    public boolean hasContentChanged(ViewDescriptor other) {
        return !equals(other);
    }

    /**
     * Equal when of the same class with the same content.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        return toJsonTree().equals(((ViewDescriptor) other).toJsonTree());
    }

    /**
     * Hash of the content, in line with equals.
     */
    @Override
    public int hashCode() {
        return toJsonTree().hashCode();
    }

    private JsonElement toJsonTree() {
        return JsonUtil.getGson().toJsonTree(this);
    }

    /**
     * Reads a ViewDescriptor as the class that its type names, and writes each descriptor with
     * all the fields of its class.
     */
    public static class ByTypeAdapterFactory implements TypeAdapterFactory {
        /**
         * Creates the adapter for ViewDescriptor, the one type that names this factory.
         */
        @Override
        public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> typeToken) {
            final TypeAdapter<T> plainAdapter = gson.getDelegateAdapter(this, typeToken);
            final TypeAdapter<JsonElement> treeAdapter = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                @SuppressWarnings("unchecked")
                public void write(JsonWriter out, T value) throws IOException {
                    if (value == null || value.getClass() == ViewDescriptor.class) {
                        plainAdapter.write(out, value);
                    } else {
                        gson.getAdapter((Class<T>) value.getClass()).write(out, value);
                    }
                }

                @Override
                @SuppressWarnings("unchecked")
                public T read(JsonReader in) throws IOException {
                    JsonElement json = treeAdapter.read(in);
                    if (json.isJsonObject()) {
                        JsonElement typeName = ((JsonObject) json).get("type");
                        ViewType viewType = gson.fromJson(typeName, ViewType.class);
                        if (viewType != null) {
                            return (T) gson.getAdapter(viewType.getDescriptorClass()).fromJsonTree(json);
                        }
                    }
                    return plainAdapter.fromJsonTree(json);
                }
            };
        }
    }
}
