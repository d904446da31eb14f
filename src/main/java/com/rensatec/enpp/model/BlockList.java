package com.rensatec.enpp.model;

import java.util.Vector;

/**
 * Esta clase es el contenedor de todos los bloqueos y cuenta con la lógica de inserción y obtención.
 */
public class BlockList {
    /**
     * Este vector almacena todos los bloqueos.
     */
    public Vector<Block> blockList;

    /**
     * Constructor de la clase.
     * Inicializa el vector con todos los bloqueos.
     */
    public BlockList() {
        blockList = new Vector<Block>();
    }

    /**
     * Añade un bloqueo a la lista.
     * Si es nulo no se añade.
     *
     * @param block El bloqueo a añadir.
     */
    public void addBlock(Block block) {
        // Nulls are dropped, so a null from elementAt only ever means the position was out of
        // range.
        if (block != null) {
            blockList.addElement(block);
        }
    }

    /**
     * Obtiene el valor en la posición indicada.
     *
     * @param position La posición de la que se quiere recuperar el valor.
     */
    public Block elementAt(int position) {
        // Out-of-range positions, including negatives, return null instead of throwing.
        return (position >= 0 && position < blockList.size()) ? blockList.elementAt(position) : null;
    }

    /**
     * Obtiene el tamaño de {@link BlockList#blockList}.
     */
    public int getCount() {
        return blockList.size();
    }
}
