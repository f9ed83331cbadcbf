package net.bravidor.view.phonepad;

// Тип клика
enum ItemArea {
        /**
         * Which part of a row was tapped: either icon or the row.
         */
        ICON_LEFT, ICON_RIGHT, ITEM
    };
