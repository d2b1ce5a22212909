/*
 * Builds store model objects from a parsed tree of named nodes, with an integer type code picking
 * the node kind: 0 game, 1 icon, 2 price, 3 genre-ref, 4 screenshot, 5 gamelist, 6 game-ref.
 * parseElement calls itself for each child list, so a gamelist yields game-refs, and each game-ref
 * yields its icons and prices. If a node's name doesn't match the requested type, or it lacks a
 * required attribute, parseElement returns null, and every child loop skips nulls. The factory is
 * a lazily made singleton that holds no parsing state.
 */
package unnamed;

public final class ElementFactory {
  private static ElementFactory instance = null;

  /**
   * The first call creates the factory and later calls return that same object.
   */
  public static ElementFactory getInstance() {
    if (instance == null) {
      instance = new ElementFactory();
    }

    return instance;
  }

  /**
   * Node names are compared ignoring case. A null node or a type code outside 0 to 6 gives null.
   * Callers cast the result to the class that matches the code they passed, so the code and the
   * cast must agree.
   */
  public final StoreElement parseElement(int type, TreeNode node) {
    StoreElement result = null;
    if (node == null) {
      return null;
    } else {
      String title;
      String publisher;
      switch (type) {
        case 0:
          if (node.getName().equalsIgnoreCase("game")) {
            title = node.getProperty("title");
            publisher = node.getProperty("publisher");
            // A game needs both title and publisher. game.description comes from the description
            // node.
            if (title != null && publisher != null) {
              GameElement game = new GameElement();
              node.getProperty("publication-date");
              node.getProperty("lang");
              node.getProperty("size");
              node.getProperty("version");
              TreeNode description;
              // The description is optional, and when it is absent the field is left untouched.
              if ((description = node.findNode("description")) != null) {
                game.description = description.getText();
              }

              TreeNode icons;
              int index;
              if ((icons = node.findNode("icons")) != null) {
                // Each child of icons is parsed as type 1. Children that are not icon nodes, or
                // that lack attributes, come back null and are dropped, so the valid icons keep
                // their document order.
                for (index = 0; index < icons.getChildCount(); ++index) {
                  Icon icon;
                  if ((icon = (Icon) this.parseElement(1, icons.getChild(index))) != null) {
                    game.icons.addElement(icon);
                  }
                }
              }

              TreeNode genres;
              if ((genres = node.findNode("genres")) != null) {
                // Genre children are parsed as type 3 and must be genre-ref nodes with a uri.
                for (index = 0; index < genres.getChildCount(); ++index) {
                  GenreRef genre;
                  if ((genre = (GenreRef) this.parseElement(3, genres.getChild(index))) != null) {
                    game.genres.addElement(genre);
                  }
                }
              }

              TreeNode screenshots;
              if ((screenshots = node.findNode("screenshots")) != null) {
                // Screenshot children are parsed as type 4, and each one needs a uri, w and h.
                for (index = 0; index < screenshots.getChildCount(); ++index) {
                  Screenshot screenshot;
                  if ((screenshot = (Screenshot) this.parseElement(4, screenshots.getChild(index))) != null) {
                    game.screenshots.addElement(screenshot);
                  }
                }
              }

              TreeNode prices;
              if ((prices = node.findNode("prices")) != null) {
                // Price children are parsed as type 2, and each one needs all four of its
                // attributes.
                for (index = 0; index < prices.getChildCount(); ++index) {
                  Price price;
                  if ((price = (Price) this.parseElement(2, prices.getChild(index))) != null) {
                    game.prices.addElement(price);
                  }
                }
              }

              result = game;
            }
          }
          break;
        case 1:
          if (node.getName().equalsIgnoreCase("icon")) {
            String uri = node.getProperty("uri");
            String widthStr = node.getProperty("w");
            String heightStr = node.getProperty("h");
            // An icon needs uri, w and h. A non-numeric size leaves that field unset.
            if (uri != null && widthStr != null && heightStr != null) {
              Icon icon = new Icon();
              // The icon is chosen as the result before the sizes are parsed, so it is still
              // returned when both w and h fail to parse.
              result = icon;
              try {
                icon.height = Integer.parseInt(heightStr);
              } catch (NumberFormatException e) {
              }

              try {
                icon.width = Integer.parseInt(widthStr);
              } catch (NumberFormatException e) {
              }

              icon.uri = uri;
            }
          }
          break;
        case 2:
          if (node.getName().equalsIgnoreCase("price")) {
            String purchaseUri = node.getProperty("purchase-uri");
            String urn = node.getProperty("urn");
            String amount = node.getProperty("amount");
            String currency = node.getProperty("currency");
            // A Price is returned only when purchase-uri, urn, amount and currency are all
            // present.
            if (purchaseUri != null && urn != null && amount != null && currency != null) {
              result = new Price();
            }
          }
          break;
        case 3:
          if (node.getName().equalsIgnoreCase("genre-ref")) {
            String uri = node.getProperty("uri");
            // The uri attribute alone decides whether a genre reference is produced.
            if (uri != null) {
              result = new GenreRef();
            }
          }
          break;
        case 4:
          if (node.getName().equalsIgnoreCase("screenshot")) {
            String uri = node.getProperty("uri");
            String widthStr = node.getProperty("w");
            String heightStr = node.getProperty("h");
            if (uri != null && widthStr != null && heightStr != null) {
              // When uri, w and h are all present, a Screenshot is returned whatever the size
              // strings contain.
              result = new Screenshot();
              try {
                Integer.parseInt(heightStr);
              } catch (NumberFormatException e) {
              }

              try {
                Integer.parseInt(widthStr);
              } catch (NumberFormatException e) {
              }

            }
          }
          break;
        case 5:
          // A gamelist needs a urn. Its games children are parsed as game-refs and collected into
          // list.items in order, and a list with no games node is still returned, empty.
          if (node.getName().equalsIgnoreCase("gamelist")) {
            String urn = node.getProperty("urn");
            if (urn != null) {
              ItemList list = new ItemList();
              node.getProperty("prev-uri");
              node.getProperty("next-uri");
              node.getProperty("page");
              TreeNode games;
              if ((games = node.findNode("games")) != null) {
                for (int index = 0; index < games.getChildCount(); ++index) {
                  MediaInfo game;
                  // Type 6 returns a MediaInfo, which is why this cast matches.
                  if ((game = (MediaInfo) this.parseElement(6, games.getChild(index))) != null) {
                    list.items.addElement(game);
                  }
                }
              }

              result = list;
            }
          }
          break;
        case 6:
          if (node.getName().equalsIgnoreCase("game-ref")) {
            String uri = node.getProperty("uri");
            title = node.getProperty("title");
            publisher = node.getProperty("publisher");
            // A game-ref needs uri, title and publisher. The title attribute becomes the name.
            if (uri != null && title != null && publisher != null) {
              MediaInfo info;
              (info = new MediaInfo()).name = title;
              info.uri = uri;
              TreeNode icons;
              int index;
              // Same icon and price handling as the full game node, but the results are stored on
              // the MediaInfo.
              if ((icons = node.findNode("icons")) != null) {
                for (index = 0; index < icons.getChildCount(); ++index) {
                  Icon icon;
                  if ((icon = (Icon) this.parseElement(1, icons.getChild(index))) != null) {
                    info.icons.addElement(icon);
                  }
                }
              }

              TreeNode prices;
              if ((prices = node.findNode("prices")) != null) {
                for (index = 0; index < prices.getChildCount(); ++index) {
                  Price price;
                  if ((price = (Price) this.parseElement(2, prices.getChild(index))) != null) {
                    info.prices.addElement(price);
                  }
                }
              }

              result = info;
            }
          }
      }

      return result;
    }
  }
}
