/*
 * Keeps one shopping cart per event or artist as a JSON file in the app's cache directory, named
 * after that id with a .cart suffix. loadFrom reads the file into an Order, passes it the products
 * currently on offer through clean and stamps the owner id. add changes the order only in memory,
 * so a change persists only once save writes the order back to the same file.
 */
package com.priverix.festivalapp.merchandise.helper;

import android.content.Context;
import android.os.Bundle;

import com.priverix.festivalapp.artist.logic.Artist;
import com.priverix.festivalapp.event.logic.Event;
import com.priverix.festivalapp.merchandise.logic.ListArtistProducts;
import com.priverix.festivalapp.merchandise.logic.ListEventProducts;
import com.priverix.festivalapp.merchandise.logic.Order;
import com.priverix.festivalapp.merchandise.logic.Product;
import com.priverix.festivalapp.util.ArgsUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCart implements Serializable
{
    /**
     * Built on first use and shared by every cart. Lenient parsing accepts slightly malformed cart
     * files.
     */
    private static Gson gson = null;
 
    private static Gson getGson(){
        if(gson == null){
            gson = new GsonBuilder().setLenient().create();
        }
 
        return gson;
    }
 
    public static ShoppingCart loadFrom(Context context, Bundle args){
        Event event = ArgsUtil.fromArgs(args, Event.class);
        Artist artist = ArgsUtil.fromArgs(args, Artist.class);
 
        List<Product> cartProducts = new ArrayList<>();
        String cartId;
        
        // An event in the args selects the event's product list and id. Otherwise the artist's
        // list and id are used, so the args must carry the matching list type.
        if(event != null){
            ListEventProducts listEventProducts = ArgsUtil.fromArgs(args, ListEventProducts.class);
            cartId = listEventProducts.eventId;
            cartProducts.addAll(listEventProducts.eventProductList);
        }
        else {
            ListArtistProducts listArtistProducts = ArgsUtil.fromArgs(args, ListArtistProducts.class);
            cartId = listArtistProducts.artistId;
            cartProducts.addAll(listArtistProducts.artistProductList);
        }
 
        File file = new File(context.getCacheDir(), cartId + ".cart");
        Order order;
        
        try {
            FileReader fileReader = new FileReader(file);
            order = getGson().fromJson(fileReader, Order.class);
            order.clean(cartProducts);
            fileReader.close();
        }
        catch (Exception e){
            order = new Order(
                "",
                0,
                "",
                new ArrayList<>()
            );
        }
 
        // The owner id is set after loading, so both a fresh cart and a file saved without it
        // carry the event or artist id.
        if(event != null) {
            order.eventId = event.eventId;
        }
        else
        {
            order.artistId = artist.artistId;
        }
        
        return new ShoppingCart(order);
    }
 
    private Order order;
 
    private ShoppingCart(Order order){
        this.order = order;
    }
 
    public ShoppingCart add(Product product, int count){
        order.add(product, count);
        return this;
    }
 
    public void save(Context context, Bundle args){
        Event event = ArgsUtil.fromArgs(args, Event.class);
        Artist artist = ArgsUtil.fromArgs(args, Artist.class);
 
        // Must match the id loadFrom used, or the cart is written to a different file than it was
        // read from.
        String cartId = ((event != null) ? event.eventId : artist.artistId);
 
        File file = new File(context.getCacheDir(), cartId + ".cart");
 
        try {
            FileWriter writer = new FileWriter(file);
            getGson().toJson(order, writer);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            // Write failures are only printed. save returns normally either way, so the caller
            // cannot tell that the file was not written.
            e.printStackTrace();
        }
    }
 
    public Order getOrder(){
        return this.order;
    }
 
}
